// Stand-in for the Rennonia card-reader SDK: what starting a reader transaction gives back.
package com.rennonia.idtech.android.domain;

public class RennoniaResponse {
}
