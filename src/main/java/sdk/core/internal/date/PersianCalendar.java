package sdk.core.internal.date;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * A calendar that formats dates in the Persian (Jalali) calendar, computed from the Gregorian
 * date in this calendar's time zone.
 */
public class PersianCalendar extends GregorianCalendar {
    /**
     * Days before each month in a common Gregorian year; the leap day is counted through leapYear
     * instead.
     */
    private static final int[] DAYS_BEFORE_MONTH = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};

    /**
     * The Persian date of date as yyyy/MM/dd, e.g. 2024-03-20 gives 1403/01/01.
     */
    public String format(Date date) {
        GregorianCalendar gregorian = new GregorianCalendar(getTimeZone());
        gregorian.setTime(date);
        int year = gregorian.get(YEAR);
        int month = gregorian.get(MONTH) + 1;
        int day = gregorian.get(DAY_OF_MONTH);

        // days counted from a fixed origin of both calendars, in 33-year cycles of 12053 days
        int leapYear = month > 2 ? year + 1 : year;
        // For months after February, this year's leap day is counted (leapYear is year + 1);
        // through February it is left out.
        long days = 355666 + 365L * year + (leapYear + 3) / 4 - (leapYear + 99) / 100 + (leapYear + 399) / 400
                + day + DAYS_BEFORE_MONTH[month - 1];
        long persianYear = -1595 + 33 * (days / 12053);
        days %= 12053;
        persianYear += 4 * (days / 1461);
        days %= 1461;
        // In a 1461-day group the first year has 366 days (0..365); later days move into the
        // following 365-day years.
        if (days > 365) {
            persianYear += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        // the first six months have 31 days, the next five 30, the last 29 or 30
        long persianMonth = days < 186 ? 1 + days / 31 : 7 + (days - 186) / 30;
        // days is 0-based within the Persian year: 185 gives 06/31 and 186 gives 07/01.
        long persianDay = days < 186 ? 1 + days % 31 : 1 + (days - 186) % 30;
        return String.format(Locale.ENGLISH, "%04d/%02d/%02d", persianYear, persianMonth, persianDay);
    }
}
