/*
 * Three states; other code writes one to steer a running download.
 */
package app.res;

/**
 * State of a download thread's current file, set from outside to pause or cancel it.
 */
public enum DownloadState {
	IDLE, PAUSE, CANCEL
}
