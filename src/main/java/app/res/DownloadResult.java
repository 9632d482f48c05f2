/*
 * Lists the outcomes a download can report: success or a failure cause.
 */
package app.res;

/**
 * Outcome of one FTP file download.
 */
public enum DownloadResult {
	DS_Completed, DS_Cancel, DS_CreateDownloadDirFailed, DS_OpenFTPInputStreamFailed, Download_From_Break_Failed
}
