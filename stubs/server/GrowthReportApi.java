package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in for the app's backend: growth report (成长报告, /growth_report/...) from the tables of
 * growthreport.data and the school, and the report pages the app's web views load (/html/report/...):
 * small pages that show a student's growth records and call the app through
 * WebViewJavascriptBridge.callHandler (the calls of a page are listed in its CALLS object).
 */
final class GrowthReportApi implements StandInServer.Api {
    private Data d;

    @Override
    public void register(StandInServer s) {
        d = s.data;
        // HttpTeaReportMain: TeaReportMainEntity {classId, grades, students, titles, dates, isHaveJudge, isCanQuary};
        // a teacher reads the reports of the class he heads and of the grade he leads (none: isHaveJudge 0)
        s.on("/growth_report/first_classes_students", r -> {
            List<Data.Row> classes = new ArrayList<>();
            for (Data.Row c : d.rows("classes")) {
                if (r.get("userId").equals(c.str("headTeacherId"))
                        || r.get("userId").equals(d.find("grades", "id", c.str("gradeId")).str("leaderId"))) {
                    classes.add(c);
                }
            }
            Map<String, Object> grades = new LinkedHashMap<>();
            for (Data.Row c : classes) {
                Data.Row g = d.find("grades", "id", c.str("gradeId"));
                Map<?, ?> grade = (Map<?, ?>) grades.computeIfAbsent(g.str("id"),
                        k -> Json.obj("id", g.lng("id"), "name", g.str("name"), "classes", new ArrayList<>()));
                @SuppressWarnings("unchecked")
                List<Object> list = (List<Object>) grade.get("classes");
                list.add(Json.obj("id", c.lng("id"), "name", c.str("name")));
            }
            Map<String, Object> reply = classStudents(r, classes.isEmpty() ? null : classes.get(0).str("id"));
            reply.put("grades", new ArrayList<>(grades.values()));
            reply.put("isHaveJudge", classes.isEmpty() ? 0 : 1);
            return reply;
        });
        s.on("/growth_report/classes_students", r -> classStudents(r, r.get("classId")));
        // HttpReportDetail: TeaReportDetailEntity {termId, terms, columnId, columns} (the current term unless sent)
        s.on("/growth_report/first_report_detail", r -> {
            Data.Row st = student(r.get("studentId"));
            String termId = r.get("termId") != null ? r.get("termId") : d.currentTerm().str("id");
            Data.Row report = report(termId, st.str("classId"));
            return Json.obj("termId", Long.valueOf(termId), "terms", terms(st.str("classId")),
                    "columnId", report == null ? 0L : report.lng("columnId"), "columns", columns(termId));
        });
        // HttpStuReportMain: StuReportMainEntity of the student's class (a parent's child in the class sent)
        s.on("/growth_report/stu_first_records", r -> {
            String classId = r.get("classId");
            if ("5".equals(r.get("userType"))) {
                Data.Row parent = d.find("parents", "id", r.get("userId"));
                for (String child : parent == null ? new ArrayList<String>() : parent.list("children")) {
                    classId = d.find("students", "id", child).str("classId");
                    if (classId.equals(r.get("classId"))) {
                        break;
                    }
                }
            } else {
                classId = student(r.get("userId")).str("classId");
            }
            return studentReport(r.get("termId"), classId);
        });
        s.on("/growth_report/stu_reload_records", r -> studentReport(r.get("termId"),
                student(r.get("studentId")).str("classId")));
        // HttpChart: ChartEntity {stuChart, parChart} of StuChartDetailEntity {ecId, edName, columnValue, num}
        s.on("/growth_report/record_chart", r -> {
            List<Object> stu = new ArrayList<>();
            List<Object> par = new ArrayList<>();
            for (Data.Row m : d.where("gr_plan_marks", "studentId", r.get("studentId"))) {
                if (m.str("termId").equals(r.get("termId")) && m.str("columnId").equals(r.get("columnId"))) {
                    ("1".equals(m.str("who")) ? stu : par).add(Json.obj("ecId", m.lng("ecId"), "edName",
                            m.str("edName"), "columnValue", m.lng("columnValue"), "num", m.lng("num")));
                }
            }
            return Json.obj("stuChart", stu, "parChart", par);
        });

        // the report of a column: its records (showDetailRecordInfo), pictures (showImages), chart (showGrowPlanChart)
        s.page("/html/report/growthReport.html", r -> {
            Data.Row column = d.find("gr_columns", "id", r.get("columnId"));
            Map<String, Object> calls = new LinkedHashMap<>();
            StringBuilder body = new StringBuilder("<h3>" + who(r) + " · " + (column == null ? "" : column.str("name"))
                    + "</h3>");
            if (column != null && "1".equals(column.str("isHaveChart"))) {
                calls.put("chart", call("showGrowPlanChart", ""));
                body.append("<button onclick=\"call('chart')\">成长计划统计图</button>");
            }
            body.append(records(r, "showDetailRecordInfo", calls, "本栏目暂无成长记录", rec -> rec.str("columnId")
                    .equals(r.get("columnId"))));
            return html("成长报告", body, calls);
        });
        // the records of a filter (showfilterRecordInfo, showImages); none: a hint through tipAlert
        s.page("/html/report/priGrowUpRecord_filter.html", r -> {
            Data.Row filter = d.find("gr_filters", "id", r.get("filterId"));
            Map<String, Object> calls = new LinkedHashMap<>();
            StringBuilder body = new StringBuilder("<h3>" + who(r) + " · " + (filter == null ? "" : filter.str("name"))
                    + "</h3>");
            String list = records(r, "showfilterRecordInfo", calls, null,
                    rec -> "1".equals(r.get("filterId")) || rec.str("kind").equals(r.get("filterId")));
            if (list.isEmpty()) {
                calls.put("tip", call("tipAlert", "暂无" + (filter == null ? "成长记录" : filter.str("name"))));
            }
            return html("成长记录", body.append(list), calls);
        });
        // one record (the url a report page hands to the app, the app's query after it): text and pictures
        s.page("/html/report/growthRecordDetail.html", r -> {
            Data.Row rec = d.find("gr_records", "id", r.get("recordId"));
            if (rec == null) {
                return html("成长记录", new StringBuilder("<p>记录不存在</p>"), new LinkedHashMap<>());
            }
            Map<String, Object> calls = new LinkedHashMap<>();
            StringBuilder body = new StringBuilder("<h3>" + esc(rec.str("title")) + "</h3><p>" + rec.str("dates")
                    + "</p><p>" + esc(rec.str("content")) + "</p>");
            images(r, rec, calls, body);
            return html("成长记录", body, calls);
        });
    }

    private Data.Row student(String id) {
        Data.Row st = d.find("students", "id", id);
        if (st == null) {
            throw new StandInServer.Refused(1, "学生不存在");
        }
        return st;
    }

    private Data.Row report(String termId, String classId) {
        for (Data.Row rep : d.where("gr_reports", "classId", classId)) {
            if (rep.str("termId").equals(termId)) {
                return rep;
            }
        }
        return null;
    }

    /** The report title of a term. */
    private String title(String termId) {
        Data.Row term = d.find("terms", "id", termId);
        return (term == null ? "" : term.str("name")) + "成长报告";
    }

    /** A class's students and whether its report of the term can be read (with the day it is made). */
    private Map<String, Object> classStudents(StandInServer.Req r, String classId) {
        String termId = r.get("termId");
        Data.Row report = report(termId, classId);
        Data.Row made = report != null ? report : d.find("gr_reports", "termId", termId);
        List<Object> students = new ArrayList<>();
        for (Data.Row st : d.where("students", "classId", classId)) {
            students.add(Json.obj("id", st.lng("id"), "name", st.str("name"), "no", st.str("no"),
                    "image", r.fileUrl(st.str("image"))));
        }
        return Json.obj("classId", classId == null ? null : Long.valueOf(classId), "students", students,
                "titles", title(termId), "dates", made == null ? null : made.str("dates"),
                "isCanQuary", report == null || "0".equals(report.str("isCanQuary")) ? 0 : 1);
    }

    /** The terms a class has a report of. */
    private List<Object> terms(String classId) {
        List<Object> terms = new ArrayList<>();
        for (Data.Row t : d.rows("terms")) {
            if (report(t.str("id"), classId) != null) {
                terms.add(Json.obj("id", t.lng("id"), "name", t.str("name")));
            }
        }
        return terms;
    }

    private List<Object> columns(String termId) {
        List<Object> list = new ArrayList<>();
        for (Data.Row c : d.where("gr_columns", "termId", termId)) {
            list.add(Json.obj("id", c.lng("id"), "name", c.str("name"), "isCollect", 0, "isHaveChart", c.num("isHaveChart")));
        }
        return list;
    }

    /** StuReportMainEntity: a class's report of the term (or, without one, of its first term). */
    private Map<String, Object> studentReport(String termId, String classId) {
        List<Object> terms = terms(classId);
        Data.Row report = report(termId, classId);
        if (report == null && !terms.isEmpty()) {
            termId = String.valueOf(((Map<?, ?>) terms.get(0)).get("id"));
            report = report(termId, classId);
        }
        List<Object> filters = new ArrayList<>();
        for (Data.Row f : d.rows("gr_filters")) {
            filters.add(Json.obj("id", f.lng("id"), "name", f.str("name")));
        }
        return Json.obj("title", title(termId), "dates", report == null ? null : report.str("dates"),
                "filterId", report == null ? null : report.lng("filterId"), "filters", filters,
                "isCanQuary", report == null ? null : report.num("isCanQuary"),
                "termId", report == null ? null : Long.valueOf(termId), "terms", terms,
                "columnId", report == null ? null : report.lng("columnId"),
                "columns", report == null ? new ArrayList<>() : columns(termId));
    }

    /** The student and term a page shows. */
    private String who(StandInServer.Req r) {
        Data.Row st = d.find("students", "id", r.get("studentId"));
        Data.Row term = d.find("terms", "id", r.get("termId"));
        return (st == null ? "" : esc(st.str("name"))) + " · " + (term == null ? "" : term.str("name"));
    }

    private interface Test {
        boolean test(Data.Row record);
    }

    /** The student's records of the term that pass the test, each opening its detail page through the handler. */
    private String records(StandInServer.Req r, String handler, Map<String, Object> calls, String none, Test test) {
        StringBuilder sb = new StringBuilder();
        for (Data.Row rec : d.where("gr_records", "studentId", r.get("studentId"))) {
            if (rec.str("termId").equals(r.get("termId")) && test.test(rec)) {
                String key = "record" + rec.str("id");
                // the app appends its query (userId=..&termId=..) straight after this url
                calls.put(key, call(handler, Json.write(Json.obj("url",
                        "/html/report/growthRecordDetail.html?recordId=" + rec.str("id") + "&"))));
                sb.append("<div onclick=\"call('").append(key).append("')\"><b>").append(esc(rec.str("title")))
                        .append("</b> ").append(rec.str("dates")).append("<br>").append(esc(rec.str("content")))
                        .append("</div>");
                images(r, rec, calls, sb);
            }
        }
        return sb.length() == 0 && none != null ? "<p>" + none + "</p>" : sb.toString();
    }

    /** A record's pictures, each opening the preview at its index (showImages). */
    private static void images(StandInServer.Req r, Data.Row rec, Map<String, Object> calls, StringBuilder sb) {
        List<String> urls = new ArrayList<>();
        for (String image : rec.list("images")) {
            urls.add(r.fileUrl(image));
        }
        for (int i = 0; i < urls.size(); i++) {
            String key = "images" + rec.str("id") + "_" + i;
            calls.put(key, call("showImages", Json.write(Json.obj("index", i, "images", urls))));
            sb.append("<img src=\"").append(urls.get(i)).append("\" width=\"64\" onclick=\"call('").append(key)
                    .append("')\">");
        }
    }

    private static List<Object> call(String handler, String data) {
        List<Object> c = new ArrayList<>();
        c.add(handler);
        c.add(data);
        return c;
    }

    /** A page whose call('key') hands CALLS[key] = [handler, data] to the app; the "tip" call runs when the bridge is ready. */
    private static String html(String title, StringBuilder body, Map<String, Object> calls) {
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title><script>var CALLS=" + Json.write(calls) + ";\n"
                + "function call(k){var c=CALLS[k];WebViewJavascriptBridge.callHandler(c[0],c[1]);}\n"
                + "document.addEventListener('WebViewJavascriptBridgeReady',function(){if(CALLS.tip)call('tip');});"
                + "</script></head><body>" + body + "</body></html>";
    }

    private static String esc(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
