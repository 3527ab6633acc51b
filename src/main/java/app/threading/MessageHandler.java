/*
 * Runs tasks and messages on either the main looper or its own HandlerThread, chosen at
 * construction, and records timing statistics for them. Nothing is accepted until start() builds
 * the Handler and sets running; stop() clears running, quits a worker thread and logs the profile.
 * Messages pass through callback, which gives userCallback the first chance and otherwise calls
 * dispatchMessage. NamedRunnable tasks report to the same HandlerProfiler through its TaskListener
 * methods. The profiler tracks queue depth, handling time and throughput, and in debug mode logs
 * when these pass limits that double each time they are crossed.
 */
package app.threading;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.StringBuilderPrinter;

import app.debug.AppInfo;
import app.debug.FileLogger;

/**
 * <summary>
 * <para>Handler와 Looper의 묶음</para>
 * <para>구성원</para>
 * <decorator name="handler">Message 전송 객체, 전송 뒤 Looper가 실행되면 받은 Message를 handleMessage()함수로 전달됨</decorator>
 * <decorator name="thread">별도의 쓰레드가 사용 된 경우만 HandlerThread, 메인쓰레드를 사용할 경우 null</decorator>
 * <decorator name="callback">handlerMessage전에 동작시키고 싶은 함수를 설정할 수 있음</decorator>
 * <decorator name="profiler">handler가 처리할 작업의 성능을 측정하는 객체</decorator>
 * <decorator name="name">handler의 식별명</decorator>
 * </summary>
 *
 */
public class MessageHandler {
    public enum ThreadMode {
        MAIN, WORK;
    }

    /**
     * Optional; when it returns true, dispatchMessage is skipped for that message.
     */
    private Handler.Callback userCallback = null;
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // After stop() the message is still consumed but is neither handled nor profiled.
            if (running) {
                // Stamps the time and copies the message before handling, so recordDispatch below
                // measures how long this handling took.
                profiler.recordMessage(msg);
                boolean outcome = false;
                if (userCallback != null) {
                    outcome = userCallback.handleMessage(msg);
                }
                if (outcome != true) {
                    dispatchMessage(msg);
                }
                profiler.recordDispatch();
            }
            // Returning true tells the Handler the message is handled, so Handler.handleMessage is
            // never called on it.
            return true;
        }
    };
    /**
     * Volatile because posting threads and the looper thread read it while start and stop change
     * it.
     */
    private volatile boolean running;
    private HandlerProfiler profiler = new HandlerProfiler();

    private Handler handler;
    private HandlerThread thread;
    private String name;

    public MessageHandler(ThreadMode threadMode, String identifier,
                          Handler.Callback userCallback) {
        this.userCallback = userCallback;
        switch (threadMode) {
            case MAIN:
                // Main mode names the handler after the constructing thread; for example,
                // identifier render on thread main gives render@main.
                StringBuilder sb = new StringBuilder();
                sb.append(identifier);
                sb.append("@");
                sb.append(Thread.currentThread().getName());
                this.name = sb.toString();
                break;
            case WORK:
                thread = new HandlerThread(identifier);
                sb = new StringBuilder();
                sb.append(identifier);
                sb.append("-");
                // Worker mode names the handler after the new thread's ID, so id 42 gives
                // identifier-42, and the thread itself is renamed to match.
                sb.append(thread.getId());
                this.name = sb.toString();
                this.thread.setName(this.name);
                break;
            default:
                break;
        }
    }

    /**
     * <summary>
     * <para>run() 작업을 handler에 전송하는 함수</para>
     * <para>run()작업이 delay(지연)이 필요한 경우 handler.postDelayed(run,millis)를 사용</para>
     * </summary>
     */
    private boolean postInternal(Runnable r, long delayMillis) {
        if (running) {
            // Delayed posts skip recordPending, so only immediate posts count toward pendingCount.
            if (0 < delayMillis) {
                return handler.postDelayed(r, delayMillis);
            } else {
                profiler.recordPending();
                return handler.post(r);
            }
        } else {
            // Before start() or after stop() the task is refused and the caller gets false.
            return false;
        }
    }

    /**
     * Must be called before any post. thread.start() has to come before getLooper(), which waits
     * until the new thread's looper exists. Because stop() sets thread to null, a start() after
     * stop() takes the main-looper branch.
     */
    public synchronized void start() {
        if (thread == null) {
            handler = new Handler(Looper.getMainLooper(), callback);
        } else {
            thread.start();
            handler = new Handler(thread.getLooper(), callback);
        }
        // running is set only after handler exists, so postInternal never sees running true with a
        // null handler.
        running = true;
        profiler.markStart();
    }

    public synchronized void stop() {
        // Cleared first so that callback drops anything still queued and postInternal refuses new
        // work.
        running = false;
        // In main mode thread is null, so the main looper is never quit.
        if (thread != null) {
            // quit() ends the looper without processing queued messages and returns false when
            // there is no looper, for instance if the thread never started.
            boolean succeed = thread.quit();
            if (!succeed) {
                StringBuilder sb = new StringBuilder();
                sb.append(name);
                sb.append(" failed to quit");
                FileLogger.warn("SLHandler", sb.toString());
            }
            thread = null;
        }
        profiler.report();
    }

    public boolean post(NamedRunnable r) {
        // Attaching the profiler lets the runnable's onStart and onEnd feed the same statistics as
        // messages do.
        r.setListener(profiler);
        return postInternal(r, 0);
    }

    public void cancel(Runnable r) {
        // Before start() there is no handler and nothing can be queued, so this is a no-op.
        if (handler != null) {
            handler.removeCallbacks(r);
        }
    }

    /**
     * <summary>
     * <para>handler의 작업 통계 문자열</para>
     * </summary>
     */
    public String getProfile() {
        return profiler.doWork();
    }

    /**
     * The messages still waiting in the looper's queue, as text.
     */
    public String getQueue() {
        StringBuilder sb = new StringBuilder();
        if (handler != null) {
            // Looper.dump writes the queued entries into sb, each line prefixed with the handler
            // name.
            handler.getLooper().dump(new StringBuilderPrinter(sb), name + " ");
        }
        return sb.toString();
    }

    /**
     * <summary>
     * <para>overridable</para>
     * <para>handleMessage() 함수로 바로 message를 획득해서 처리한다.</para>
     * </summary>
     */
    protected void dispatchMessage(Message msg) {
        // Does nothing by default; subclasses override it to handle the messages that userCallback
        // did not consume.
        return;
    }

    /**
     * <summary>
     * <para>handler의 작업 정보 객체</para>
     * <para>message 처리 총수, 최대 처리수</para>
     * </summary>
     */
    private class HandlerProfiler implements NamedRunnable.TaskListener {
        /**
         * Holds copies rather than references, since the looper recycles a Message once it has
         * been dispatched.
         */
        Message lastMessage = null;
        Message maxIntervalMessage = null;
        /**
         * Throughput in messages per second above which an overflow is logged; it doubles on each
         * overflow and resets to 500 when throughput falls below 250.
         */
        double frequencyLimit = 500;
        long messageCount;
        long totalInterval;
        /**
         * These start at opposite extremes so that the first measured interval sets both max and
         * min.
         */
        long maxInterval = Long.MIN_VALUE;
        long minInterval = Long.MAX_VALUE;
        long lastEnqueueTime;
        long startTime;
        long peakPending;
        /**
         * Volatile because recordPending runs on posting threads while recordEnqueue decrements it
         * on the looper thread.
         */
        volatile int pendingCount;
        long maxBufferLimit = 500;

        @Override
        public void onStart(String event, int code) {
            // A NamedRunnable has no Message, so its tag and code stand in for one.
            enqueueTagged(event, code);
        }

        void enqueueTagged(String event, int code) {
            recordEnqueue(null, event, code);
        }

        void recordDispatch() {
            long now = System.currentTimeMillis();
            // Time since recordEnqueue stamped this item, which is how long its handling took.
            long interval = now - lastEnqueueTime;
            messageCount++;
            totalInterval += interval;
            if (maxInterval < interval) {
                maxInterval = interval;
                maxIntervalMessage = Message.obtain(lastMessage);
            }
            if (interval < minInterval) {
                minInterval = interval;
            }
            long timeElapsed = now - startTime;
            double frequency = frequencyPerSecond(timeElapsed);
            // For example, 1300 items after 2000 ms gives 650 msg/s, which is over the 500 limit
            // with more than a second elapsed, so the limit becomes 1000 and a debug-mode log is
            // written; the one-second guard keeps a burst right after start from tripping it.
            if (frequencyLimit < frequency && 1000 < timeElapsed) {
                frequencyLimit *= 2;
                if (AppInfo.isDebugMode()) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("frequency overflow ");
                    sb.append(doWork());
                    FileLogger.error("SLHandler", sb.toString());
                }
            } else if (frequency < 250) {
                frequencyLimit = 500;
            }
        }

        void recordPending() {
            pendingCount++;
            // For example, with peak 500 and limit 500, a 501st pending post raises peak to 501,
            // passes the limit and doubles it to 1000.
            if (peakPending < pendingCount) {
                peakPending = pendingCount;
                if (maxBufferLimit < peakPending) {
                    maxBufferLimit *= 2;
                    if (AppInfo.isDebugMode()) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("message overflow ");
                        sb.append(doWork());
                        FileLogger.error("SLHandler", sb.toString());
                    }
                }
            } else if (pendingCount < 250) {
                maxBufferLimit = 500;
            }
        }

        void recordMessage(Message message) {
            recordEnqueue(message, null, 0);
        }

        void recordEnqueue(Message message, String event, int code) {
            // Each handled item takes one pending slot; the zero floor covers delayed posts, which
            // were never counted.
            if (0 < pendingCount) {
                pendingCount--;
            }
            this.lastEnqueueTime = System.currentTimeMillis();
            if (message == null) {
                // Builds a Message with the runnable's code as what and its tag as obj, so it
                // shows in the profile like a real message.
                this.lastMessage = Message.obtain(null, code, event);
            } else {
                this.lastMessage = Message.obtain(message);
            }
        }

        void markStart() {
            this.startTime = System.currentTimeMillis();
        }

        void report() {
            // startTime is nonzero only after start() has run.
            if (AppInfo.isDebugMode() && 0 < startTime) {
                StringBuilder sb = new StringBuilder();
                sb.append(doWork());
                FileLogger.debug("SLHandler", sb.toString());
            }
        }

        double frequencyPerSecond(long timeElapsed) {
            if (0 < timeElapsed) {
                // For example, 30 items in 1500 ms gives 20.0 msg/s; zero elapsed time yields 0
                // instead of dividing by zero.
                return (messageCount * 1000d) / timeElapsed;
            } else {
                return 0;
            }
        }

        @Override
        public void onEnd() {
            recordDispatch();
        }

        String doWork() {
            StringBuilder sb = new StringBuilder();
            sb.append(name);
            sb.append(" PROFILE:");
            // With nothing handled yet, only the name and label are returned, which also avoids
            // dividing by a zero messageCount.
            if (0 < messageCount) {
                long timeElapsed = System.currentTimeMillis() - startTime;
                double frequency = frequencyPerSecond(timeElapsed);
                // Integer average in ms, truncated: 250 ms over 4 items gives 62.
                long interval = totalInterval / messageCount;
                sb.append(" freq: ");
                sb.append(String.format("%.1f", frequency));
                sb.append(" msg/s (");
                sb.append(messageCount);
                sb.append("/");
                sb.append(timeElapsed / 1000);
                sb.append(")");
                sb.append(" buf=");
                sb.append(peakPending);
                sb.append(" intv: ave=");
                sb.append(interval);
                sb.append(" min=");
                sb.append(minInterval);
                sb.append(" max=");
                sb.append(maxInterval);
                sb.append(" ");
                sb.append(maxIntervalMessage);
                sb.append(" last: ");
                sb.append(lastMessage);
            }
            return sb.toString();
        }
    }
}
