package server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in for the app's backend: its data, as tables of rows read from the *.data files of its
 * folder (see school.data for the format). The tables live in memory: what the app posts is added to
 * them, so later reads show it.
 */
public final class Data {
    /** One row: column name to text (null when the cell is empty). */
    public static final class Row extends LinkedHashMap<String, String> {
        public final String table;

        Row(String table) {
            this.table = table;
        }

        public String str(String col) {
            return get(col);
        }

        public Long lng(String col) {
            String v = get(col);
            return v == null ? null : Long.valueOf(v);
        }

        public Integer num(String col) {
            String v = get(col);
            return v == null ? null : Integer.valueOf(v);
        }

        /** A comma-separated cell as a list ("1,2" gives [1, 2]). */
        public List<String> list(String col) {
            String v = get(col);
            return v == null ? new ArrayList<String>() : Arrays.asList(v.split("\\s*,\\s*"));
        }
    }

    private final Map<String, List<Row>> tables = new LinkedHashMap<>();

    /** Reads every *.data file of the folder, in name order; tables of the same name are joined. */
    public static Data load(File dir) throws IOException {
        Data data = new Data();
        File[] files = dir.listFiles((d, name) -> name.endsWith(".data"));
        if (files == null) {
            throw new IOException("no data folder: " + dir.getAbsolutePath());
        }
        Arrays.sort(files);
        for (File f : files) {
            String table = null;
            String[] cols = null;
            for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                if (line.startsWith("[")) {
                    table = line.substring(1, line.indexOf(']')).trim();
                    cols = null;
                } else if (cols == null) {
                    cols = line.split("\\s*\\|\\s*");
                } else {
                    String[] cells = line.split("\\s*\\|\\s*", -1);
                    Row row = new Row(table);
                    for (int i = 0; i < cols.length; i++) {
                        row.put(cols[i], i < cells.length && !cells[i].isEmpty() ? cells[i] : null);
                    }
                    data.rows(table).add(row);
                }
            }
        }
        return data;
    }

    /** The live rows of a table (an empty table is made on first use). */
    public synchronized List<Row> rows(String table) {
        List<Row> rows = tables.get(table);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(table, rows);
        }
        return rows;
    }

    /** The rows whose column has the given value (compared as text). */
    public synchronized List<Row> where(String table, String col, Object value) {
        List<Row> found = new ArrayList<>();
        for (Row row : rows(table)) {
            if (value != null && String.valueOf(value).equals(row.get(col))) {
                found.add(row);
            }
        }
        return found;
    }

    /** The first row whose column has the given value, or null. */
    public Row find(String table, String col, Object value) {
        List<Row> found = where(table, col, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Adds a row made of column/value pairs, with the next free id when none is given. */
    public synchronized Row add(String table, Object... colValues) {
        Row row = new Row(table);
        for (int i = 0; i < colValues.length; i += 2) {
            row.put((String) colValues[i], colValues[i + 1] == null ? null : String.valueOf(colValues[i + 1]));
        }
        if (row.get("id") == null) {
            long max = 0;
            for (Row r : rows(table)) {
                max = Math.max(max, r.get("id") == null ? 0 : Long.parseLong(r.get("id")));
            }
            row.put("id", String.valueOf(max + 1));
        }
        rows(table).add(row);
        return row;
    }

    public Row school() {
        return rows("school").get(0);
    }

    public Row currentTerm() {
        return find("terms", "current", "1");
    }

    /** The weeks of a term (the TermWeek fields), Monday to Sunday from its start. */
    public List<Map<String, Object>> weeks(long termId) throws Exception {
        Row term = find("terms", "id", termId);
        List<Map<String, Object>> weeks = new ArrayList<>();
        if (term == null) {
            return weeks;
        }
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        Calendar day = Calendar.getInstance();
        day.setTime(fmt.parse(term.str("start")));
        for (int no = 1; no <= term.num("weeks"); no++) {
            String start = fmt.format(day.getTime());
            day.add(Calendar.DATE, 6);
            weeks.add(Json.obj("weekNo", no, "weekName", "第" + no + "周", "startTime", start,
                    "endTime", fmt.format(day.getTime())));
            day.add(Calendar.DATE, 1);
        }
        return weeks;
    }

    /** The type of a user row as the app knows it: 3 teacher, 4 student, 5 parent. */
    public static int userType(Row user) {
        return "teachers".equals(user.table) ? 3 : "students".equals(user.table) ? 4 : 5;
    }

    /** The user (teacher, student or parent) with this login name, or null. */
    public Row account(String login) {
        for (String table : new String[] {"teachers", "students", "parents"}) {
            Row row = find(table, "login", login);
            if (row != null) {
                return row;
            }
        }
        return null;
    }

    /** The classes a teacher heads, teaches or leads the grade of, in the order of the classes table. */
    public List<Row> teacherClasses(long teacherId) {
        List<Row> found = new ArrayList<>();
        for (Row c : rows("classes")) {
            Row grade = find("grades", "id", c.str("gradeId"));
            boolean taught = false;
            for (Row lesson : where("lessons", "classId", c.str("id"))) {
                taught |= String.valueOf(teacherId).equals(lesson.str("teacherId"));
            }
            if (taught || String.valueOf(teacherId).equals(c.str("headTeacherId"))
                    || String.valueOf(teacherId).equals(grade.str("leaderId"))) {
                found.add(c);
            }
        }
        return found;
    }
}
