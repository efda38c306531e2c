package com.quicksdk.ex;

/** Stand-in for the aggregation SDK framework's error report points. */
public enum ExNode {
	INIT, LOGIN, PAY, EXIT
}
