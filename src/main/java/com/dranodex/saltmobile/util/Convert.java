package com.dranodex.saltmobile.util;

import android.content.Context;
import android.util.TypedValue;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 문자열 변환 - dates are yyyyMMdd, shown as yyyy.MM.dd; amounts get thousands separators.
 */
public class Convert {

    /**
     * 숫자만 - "010-1234-5678" gives "01012345678".
     */
    public static String getNumber(String str) {
        return str.replaceAll("[^0-9]", "");
    }

    /**
     * 영문자만 - "abc123" gives "abc".
     */
    public static String getCharacter(String str) {
        return str.replaceAll("[^a-zA-Z]", "");
    }

    /**
     * 구분자 제거 - drops - . , : / and blanks; "2016.01.05" gives "20160105". Masks (*) stay.
     */
    public static String getNoSign(String str) {
        return str.replaceAll("[-.,:/\\s]", "");
    }

    /**
     * 단말 전화번호 - "+821012345678" gives "01012345678"; digits only.
     */
    public static String getNumberFREEPay(String str) {
        if (str.startsWith("+82")) {
            str = "0" + str.substring(3);
        }
        return getNumber(str);
    }

    /**
     * 6-digit random number, e.g. for a cert number after currDateTime().
     */
    public static String getRandomKey() {
        return String.format(Locale.US, "%06d", new Random().nextInt(1000000));
    }

    /**
     * JSON text of the map; a List value becomes an array of objects.
     */
    public static String convertMapToString(HashMap<String, Object> map) {
        return new JSONObject(map).toString();
    }

    public static String[] convertJONArraytoArray(JSONArray jArray) {
        String[] arr = new String[jArray.length()];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = jArray.optString(i);
        }
        return arr;
    }

    /**
     * 사업자번호 - "1234567890" gives "123-45-67890"; anything else is returned as it is.
     */
    public static String formatCorpNo(String str) {
        String num = getNumber(str);
        if (num.length() != 10) {
            return str;
        }
        return num.substring(0, 3) + "-" + num.substring(3, 5) + "-" + num.substring(5);
    }

    public static String formatCorpNo2(String str) {
        return formatCorpNo(str);
    }

    public static String formatCorpNo4(String str) {
        return formatCorpNo(str);
    }

    /**
     * 전화번호 - "01012345678" gives "010-1234-5678", "0212345678" gives "02-1234-5678",
     * "0311234567" gives "031-123-4567". Fewer than 9 digits are returned as they are.
     */
    public static String formatTelNum(String str) {
        String num = getNumber(str);
        if (num.length() < 9) {
            return str;
        }
        int area = num.startsWith("02") ? 2 : 3;
        int mid = num.length() - 4;
        return num.substring(0, area) + "-" + num.substring(area, mid) + "-" + num.substring(mid);
    }

    public static int getDipToPixel(Context context, int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    /**
     * 왼쪽 채움 - pubCharL("5", 2, "0") gives "05".
     */
    public static String pubCharL(String str, int len, String pad) {
        StringBuilder sb = new StringBuilder(str);
        while (sb.length() < len) {
            sb.insert(0, pad);
        }
        return sb.toString();
    }

    public static String intToMoney(int amt) {
        return new DecimalFormat("#,##0").format(amt);
    }

    public static String longToMoney(long amt) {
        return new DecimalFormat("#,##0").format(amt);
    }

    public static String longToMoney1(long amt) {
        return longToMoney(amt);
    }

    /**
     * "1234" gives "1,234"; text that is not a number is returned as it is.
     */
    public static String strToMoney(String str) {
        return strAmount.format(str);
    }

    /**
     * Rounds to a whole amount: "3500.0" gives "3,500".
     */
    public static String strToMoney2(String str) {
        return longToMoney(Math.round(Double.parseDouble(str)));
    }

    /**
     * Plain digit string for Long.parseLong: "1,200원" gives "1200", no digits give "0".
     */
    public static String stringTo1(String str) {
        String num = getNumber(str);
        return num.length() == 0 ? "0" : String.valueOf(Long.parseLong(num));
    }

    public static final StrAmount strAmount = new StrAmount();

    /**
     * 금액 표시
     */
    public static class StrAmount {

        /**
         * "1234567" gives "1,234,567", "12345.0" gives "12,345"; text that is not a number is
         * returned as it is.
         */
        public String format(String str) {
            try {
                return new DecimalFormat("#,##0.##").format(new BigDecimal(str.trim().replace(",", "")));
            } catch (Exception e) {
                return str;
            }
        }

        public String format(int amt) {
            return new DecimalFormat("#,##0").format(amt);
        }

        public String format(double amt) {
            return new DecimalFormat("#,##0.##").format(amt);
        }

        /**
         * "1,234" gives "1234".
         */
        public String nonFormat(String str) {
            return str.replace(",", "");
        }

        /**
         * "1,234원" gives "1234".
         */
        public String allnonFormat(String str) {
            return str.replace(",", "").replace("원", "").trim();
        }
    }

    /**
     * 카드번호
     */
    public static class Card {

        /**
         * Masks digits 7 to 12 and groups by four: "1234567890123456" gives
         * "1234-56**-****-3456". Masks already in the number stay.
         */
        public static String formatToAsta(String cardNo) {
            String num = cardNo.replaceAll("[^0-9*]", "");
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < num.length(); i++) {
                if (i > 0 && i % 4 == 0) {
                    sb.append("-");
                }
                sb.append(i >= 6 && i < 12 && i < num.length() - 4 ? '*' : num.charAt(i));
            }
            return sb.toString();
        }
    }

    /**
     * 날짜 - yyyyMMdd unless a name says otherwise.
     */
    public static class ComDate {

        public static final StrTime strTime = new StrTime();

        private static String format(Date date, String pattern) {
            return new SimpleDateFormat(pattern, Locale.KOREA).format(date);
        }

        private static Calendar toCalendar(String str, String pattern) {
            Calendar cal = Calendar.getInstance();
            try {
                cal.setTime(new SimpleDateFormat(pattern, Locale.KOREA).parse(str));
            } catch (Exception e) {
                throw new IllegalArgumentException(str, e);
            }
            return cal;
        }

        /**
         * yyyyMMdd gives yyyy(sep)MM(sep)dd, yyyyMM gives yyyy(sep)MM; anything else as it is.
         */
        private static String delimit(String str, String sep) {
            if (str.length() == 8) {
                return str.substring(0, 4) + sep + str.substring(4, 6) + sep + str.substring(6, 8);
            } else if (str.length() == 6) {
                return str.substring(0, 4) + sep + str.substring(4, 6);
            }
            return str;
        }

        public static String today() {
            return format(new Date(), "yyyyMMdd");
        }

        public static String todayDelimiter() {
            return format(new Date(), "yyyy.MM.dd");
        }

        public static String CurrDate(String pattern) {
            return format(new Date(), pattern);
        }

        /**
         * yyyyMMddHHmmss
         */
        public static String currDateTime() {
            return format(new Date(), "yyyyMMddHHmmss");
        }

        public static String getDateFromTimeStamp(long timeMillis) {
            return format(new Date(timeMillis), "yyyyMMdd");
        }

        /**
         * Today plus days.
         */
        public static String getAfterDate(int days) {
            return getAfterDate(today(), days);
        }

        public static String getAfterDate(String date, int days) {
            Calendar cal = toCalendar(date, "yyyyMMdd");
            cal.add(Calendar.DATE, days);
            return format(cal.getTime(), "yyyyMMdd");
        }

        /**
         * yyyyMMdd plus months; the day is cut to the month's last day when needed.
         */
        public static String getAfterMonth2(String date, int months) {
            Calendar cal = toCalendar(date, "yyyyMMdd");
            cal.add(Calendar.MONTH, months);
            return format(cal.getTime(), "yyyyMMdd");
        }

        /**
         * yyyyMM plus months, as yyyyMM.
         */
        public static String getAfterMonth3(String month, int months) {
            Calendar cal = toCalendar(month, "yyyyMM");
            cal.add(Calendar.MONTH, months);
            return format(cal.getTime(), "yyyyMM");
        }

        /**
         * Last day of the month yyyyMM, as "dd".
         */
        public static String lastDay(String month) {
            return String.valueOf(toCalendar(month, "yyyyMM").getActualMaximum(Calendar.DAY_OF_MONTH));
        }

        /**
         * The Sunday on or before the day.
         */
        public static String getSundayFromDay(String date) {
            Calendar cal = toCalendar(date, "yyyyMMdd");
            cal.add(Calendar.DATE, Calendar.SUNDAY - cal.get(Calendar.DAY_OF_WEEK));
            return format(cal.getTime(), "yyyyMMdd");
        }

        /**
         * Days from fromDate to toDate (yyyyMMdd), as a number string.
         */
        public static String GetDifferenceOfDate(String toDate, String fromDate) {
            long diff = toCalendar(toDate, "yyyyMMdd").getTimeInMillis() - toCalendar(fromDate, "yyyyMMdd").getTimeInMillis();
            return String.valueOf(Math.round(diff / (24 * 60 * 60 * 1000.0)));
        }

        /**
         * Months from fromMonth to toMonth (yyyyMM), as a number string.
         */
        public static String GetDifferenceOfMonth(String toMonth, String fromMonth) {
            Calendar to = toCalendar(toMonth, "yyyyMM");
            Calendar from = toCalendar(fromMonth, "yyyyMM");
            return String.valueOf((to.get(Calendar.YEAR) - from.get(Calendar.YEAR)) * 12 + to.get(Calendar.MONTH) - from.get(Calendar.MONTH));
        }

        /**
         * "20160105" gives "2016.01.05", "201601" gives "2016.01".
         */
        public static String formatDelimiter(String date) {
            return delimit(date, ".");
        }

        /**
         * formatDotDelimiter("20160105", "-") gives "2016-01-05".
         */
        public static String formatDotDelimiter(String date, String sep) {
            return delimit(date, sep);
        }

        /**
         * formatDotDelimiterOfMonth("201601", "/") gives "2016/01".
         */
        public static String formatDotDelimiterOfMonth(String month, String sep) {
            return delimit(month, sep);
        }

        /**
         * "2016.01.05" gives "20160105".
         */
        public static String formatNoneDelimiter(String date) {
            return getNoSign(date);
        }

        /**
         * "20160105" (or with time after it) gives "2016년 01월 05일".
         */
        public static String formatKorDay(String date) {
            String num = getNumber(date);
            return formatKorDay2(num.length() > 8 ? num.substring(0, 8) : num);
        }

        /**
         * "20160105" gives "2016년 01월 05일", "201601" gives "2016년 01월".
         */
        public static String formatKorDay2(String date) {
            String num = getNumber(date);
            if (num.length() == 8) {
                return num.substring(0, 4) + "년 " + num.substring(4, 6) + "월 " + num.substring(6, 8) + "일";
            } else if (num.length() == 6) {
                return num.substring(0, 4) + "년 " + num.substring(4, 6) + "월";
            }
            return date;
        }

        /**
         * "20160105" (or with time after it) gives "2016-01-05".
         */
        public static String convertDate_yyyy_MM_dd(String date) {
            String num = getNumber(date);
            return num.length() < 8 ? date : delimit(num.substring(0, 8), "-");
        }

        /**
         * "20160105" (or with time after it) gives "16.01.05".
         */
        public static String convertDate_yyMMdd(String date) {
            String num = getNumber(date);
            return num.length() < 8 ? date : delimit(num.substring(0, 8), ".").substring(2);
        }
    }

    /**
     * 시간
     */
    public static class StrTime {

        /**
         * "133005" gives "13:30:05", "1330" gives "13:30"; anything else as it is.
         */
        public String formatTimeDelimiter(String time) {
            if (time.length() == 6) {
                return time.substring(0, 2) + ":" + time.substring(2, 4) + ":" + time.substring(4, 6);
            }
            return formatDelimiter2(time);
        }

        /**
         * "1330" gives "13:30".
         */
        public String formatDelimiter2(String time) {
            if (time.length() == 4) {
                return time.substring(0, 2) + ":" + time.substring(2, 4);
            }
            return time;
        }

        /**
         * 12-hour form of HHmm: type 1 gives "오후 01:30" for "1330", any other type "PM 01:30".
         */
        public String convertTimeHHMM(String time, int type) {
            int hour = Integer.parseInt(time.substring(0, 2));
            boolean pm = hour >= 12;
            String ampm = type == 1 ? (pm ? "오후" : "오전") : (pm ? "PM" : "AM");
            int hour12 = hour % 12 == 0 ? 12 : hour % 12;
            return ampm + " " + pubCharL(String.valueOf(hour12), 2, "0") + ":" + time.substring(2, 4);
        }
    }
}
