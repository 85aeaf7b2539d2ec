package android.support.v7;

public enum ri {
	LOCAL, REMOTE
}
