/*
 * Plain mutable record of one request: its timestamp, payload, retry count, error code, state, an
 * attached tag and a deadline, each a public field with a fixed starting value.
 */
package app.res;

/**
 * 报文结构
 * 
 *
 */

public final class PendingRequest {
	// 时间戳
    public long timestamp = -1;
    // 有效载荷 数据内容
    public Payload payload = null;
    // 数据重试次数
    public int retryCount = 0;
    // 错误码
    public int errorCode = 0;
    // 状态
    public int state = 0;
    
    private long startTime = -1;
    // 附加数据
    public Object tag = null;

    /**
     * The default is effectively no deadline. The minus one leaves headroom against overflow when
     * a small value is added.
     */
    public long deadline = Long.MAX_VALUE - 1;


}
