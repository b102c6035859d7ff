package com.vallenor.library.util;

import java.text.ParseException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.Date;

/**
 * Parses ISO 8601 dates as the feeds write them: with an offset or "Z" ("2021-03-04T10:00:00Z",
 * "2021-03-04T10:00:00.123+02:00", "+0200" also accepted), a local date-time (device zone) or a
 * bare date (local midnight).
 */
public class ISO8601DateParser {

    private ISO8601DateParser() {
    }

    public static Date parse(String input) throws ParseException {
        if (input == null) throw new ParseException("null date", 0);
        String s = input.trim();
        // "+0200" style offsets become "+02:00".
        s = s.replaceFirst("([+-]\\d{2})(\\d{2})$", "$1:$2");
        try {
            return Date.from(OffsetDateTime.parse(s).toInstant());
        } catch (DateTimeParseException ignored) {
        }
        try {
            return Date.from(LocalDateTime.parse(s).atZone(ZoneId.systemDefault()).toInstant());
        } catch (DateTimeParseException ignored) {
        }
        try {
            return Date.from(LocalDate.parse(s).atStartOfDay(ZoneId.systemDefault()).toInstant());
        } catch (DateTimeParseException e) {
            throw new ParseException("Unparseable ISO 8601 date: " + input, e.getErrorIndex());
        }
    }
}
