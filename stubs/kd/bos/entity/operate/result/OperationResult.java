// Stand-in for the Kingdee Cosmic platform: the result of an operation.
package kd.bos.entity.operate.result;

import java.util.List;

public class OperationResult {

    private final boolean success;
    private final String message;
    private final List<IOperateInfo> allErrorOrValidateInfo;

    public OperationResult(boolean success, String message, List<IOperateInfo> allErrorOrValidateInfo) {
        this.success = success;
        this.message = message;
        this.allErrorOrValidateInfo = allErrorOrValidateInfo;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<IOperateInfo> getAllErrorOrValidateInfo() {
        return allErrorOrValidateInfo;
    }
}
