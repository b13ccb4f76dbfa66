/*
 * RecyclerView adapter that shows each Alarm in the given list as one row with its time in 12-hour
 * form. It reads the list passed to the constructor on every bind, so after that list changes the
 * caller must call the adapter's notify methods for the rows to refresh.
 */
package com.lanlanix.alarmclock;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

    /**
     * This empty default is always replaced by the constructor argument.
     */
    List<Alarm> data = Collections.emptyList();
    private LayoutInflater inflater;

    /**
     * Holds only the most recently inflated row.
     */
    View view;

    public MyAdapter(Context context, List<Alarm> data) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = inflater.inflate(R.layout.row_alarm, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // select is fixed at 0, so only the first row gets the translucent white background and
        // every other row gets translucent black.
        int select = 0;
        holder.itemView.setPadding(10,10, 10, 10);
        if (select == position)
            holder.itemView.setBackgroundColor(Color.parseColor("#33ffffff"));
        else
            holder.itemView.setBackgroundColor(Color.parseColor("#33000000"));

        Alarm current = data.get(position);
        String minute = String.valueOf(current.getMinute());
        // Pads minutes below 10 to two digits, for example 5 becomes "05".
        if ( current.getMinute() < 10 )
            minute = String.format("%02d", current.getMinute());
        int hour = current.getHour();
        String time = "am";
        // Converts 24-hour time to 12-hour time. 17:05 becomes "5:05 pm", 0:30 becomes "12:30 am",
        // and 12:00 becomes 0 and then 12, giving "12:00 pm".
        if ( current.getHour() >= 12 ) {
            hour = current.getHour() - 12;
            time = "pm";
        }
        if ( hour == 0 )
            hour = 12;
        if (holder != null)
            holder.time.setText(hour + ":" + minute + " " + time);
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView time;

        public MyViewHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.list_alarm);
        }
    }
}
