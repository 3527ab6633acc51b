package app.threading;

/**
 * <summary>
 * Runnable 구현체에서 사용하면 아래 인터페이스 기능을 제공한다.
 * <decorator name="listener">run() 메서드의 시작과 끝 시점의 listener 이벤트를 저장하는 객체</decorator>
 * <decorator name="code">Message code 의미</decorator>
 * <decorator name="tag">Message 처리 객체명</decorator>
 * <decorator name="doWork">Message 처리로직</decorator>
 * </summary>
 */
public abstract class NamedRunnable implements Runnable {
    private TaskListener listener;
    private int code;
    protected String tag;

    public NamedRunnable(String identifier) {
        // The tag becomes "SLRunnable:identifier", or stays "SLRunnable" when identifier is null;
        // code is always -1.
        this.tag = "SLRunnable";
        this.code = -1;
        if (identifier != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(this.tag);
            sb.append(":");
            sb.append(identifier);
            this.tag = sb.toString();
        }
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    /**
     * The listener brackets doWork; if doWork throws, onEnd is skipped.
     */
    @Override
    public void run() {
        if (this.listener != null) {
            this.listener.onStart(tag, code);
        }
        doWork();
        if (this.listener != null) {
            this.listener.onEnd();
        }
    }

    protected abstract void doWork();

    public interface TaskListener {
        void onStart(String event, int code);

        void onEnd();
    }
}
