package com.prividor.edu.plat.main.adapter.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.work.adapter.ListArrayAdapter;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.model.entity.http.HttpTodoTaskList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TodoTaskAdapter extends ListArrayAdapter<HttpTodoTaskList.TaskItem> {

    /**
     * Both fields are overwritten on every getView call and only hold the current row's values.
     */
    private String dateText;
    private Date date;

    public TodoTaskAdapter(Context context, List<HttpTodoTaskList.TaskItem> list) {
        super(context, R.layout.list_item_todotask, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LinearLayout layout = getView(convertView);

        HttpTodoTaskList.TaskItem item = getItem(position);

        TextView textView;

        textView = (TextView) layout.findViewById(R.id.title_text);
        textView.setText(item.name);

        textView = (TextView) layout.findViewById(R.id.detail_text);
        textView.setText(item.remark);

        // Parsing reads from the start of the string and ignores the rest, so "2016-03-05 10:00"
        // becomes a date that formats back as "2016-03-05".
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date = dateFormat.parse(item.time);
        } catch (ParseException e) {
            // unparsable time shows as empty
            date = null;
        }
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
        dateText = date != null ? dateFormat1.format(date) : null;
        textView = (TextView) layout.findViewById(R.id.time_text);
        textView.setText(StringUtils.emptyString(dateText));

        return layout;
    }
}
