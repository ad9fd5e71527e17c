/*
 * Maps each reminder to the header-lines row: the task description as header, then deal code, task
 * type, start, end and status as line items.
 */
package app.beldafen.com.getafix.Adapters;

import android.content.Context;

import app.beldafen.com.getafix.modules.ReminderDetailClass;

import java.util.ArrayList;

/**
 * Shows one ReminderDetailClass (deal task) per row. The rows are display only.
 */
public class RemindersListViewAdapter extends HeaderLinesAdapter<ReminderDetailClass> {

	public RemindersListViewAdapter(Context context, ArrayList<ReminderDetailClass> reminderList) {
		super(context, reminderList);
	}

	@Override
	String[] texts(ReminderDetailClass item) {
		// Six texts fill seven slots, so the second item of line three stays unset.
		return new String[]{item.getTask_desc(),
				item.getDeal_code(),
				item.getTask_type(),
				item.getStart_datetime(),
				item.getEnd_datetime(),
				item.getStatus()};
	}
}
