/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.ralmeto.device.common.util;

public class UtilTest {
}
