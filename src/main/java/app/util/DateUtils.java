package app.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 날짜와 시간에 대한 유틸 클래스
 */
public class DateUtils {

    /**
     *
     * @param timestamp 포맷을 적용하고자 하는 시간
     * @param pattern 적용할 포맷
     * @return pattern 포맷이 적용된 String
     */
    public static String formatDate(long timestamp, String pattern) {
        // SimpleDateFormat 객체는 내부적인 Cache 기능을 위한 객체 변수를 들고 있어서 Thread Safe 하게 구현되어 있지 않습니다.
        SimpleDateFormat format = new SimpleDateFormat();
        // A new SimpleDateFormat is built per call, so concurrent callers never share one
        // formatter.
        format.applyPattern(pattern);
        return format.format(new Date(timestamp));
    }

    /**
     * Calendar.getInstance returns a new instance each call, so callers never share state through
     * it.
     */
    public synchronized static Calendar getCalendar() {
        return Calendar.getInstance();
    }

}
