// Stand-in for the Kingdee Cosmic platform: one error of an operation; its text is its message.
package kd.bos.entity.operate.result;

public class IOperateInfo {

    private final String message;

    public IOperateInfo(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
