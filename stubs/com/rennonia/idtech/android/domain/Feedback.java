// Stand-in for the Rennonia card-reader SDK: a notice from the reader configuration.
package com.rennonia.idtech.android.domain;

public class Feedback {
}
