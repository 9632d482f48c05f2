package app.res;

import java.util.Date;

public abstract class RtspResponse {

    protected static int sessionCounter = -1;
    
    private String response = "";
    private int cseq = 0;
    protected boolean ready = true;
    protected String extraHeaders = "";
    
    public RtspResponse(int cseq)
    {
        super();
        this.cseq = cseq;
    }
    
    /**
     * Runs at the start of every toString, so subclasses can set ready and extraHeaders before
     * they are written.
     */
    protected abstract void prepare();
    
    @Override
    public String toString()
    {
        // Subclass hook, run before the header is built
        prepare();
        response = "RTSP/1.0 200 OK\r\n"; // Status line
        response += "CSeq: " + cseq + "\r\n"; // CSeq
        response += "Date: " + new Date().toGMTString() + "\r\n"; // Server's time
        response += "Server: " + RtspConstants.serverName + "/" + RtspConstants.serverVersion + "\r\n"; // Server representation
        // Written as is before the closing line breaks, so each header here must end with CRLF.
        response += extraHeaders; // Extra headers from the derived class
        response += "\r\n\r\n";
        return response;
    }
}
