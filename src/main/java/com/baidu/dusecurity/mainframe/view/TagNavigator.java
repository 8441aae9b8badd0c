/*
 * Turns a view's tag string into an explicit Intent for a class inside this app's package. If the
 * tag holds an event id, it reports a click event and then starts the activity. A view with a null
 * tag does nothing.
 */
package com.baidu.dusecurity.mainframe.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.baidu.dusecurity.report.EventReporter;

public final class TagNavigator {

	// The view tag holds "<activity class suffix>|key=value,key=value"; the
	// "eventid" and "lable" extras are reported before the activity starts.
	public static void startActivityFromTag(Context context, View view)
	{
        if (view.getTag() != null)
        {
            String[] tagSet = view.getTag().toString().split("\\|");

            // A tag made only of '|' characters splits to an empty array, because trailing empty
            // strings are removed, so nothing happens.
            if (tagSet.length > 0)
            {
                Intent intent = new Intent();
                // The suffix is appended directly to the package name, e.g. package com.x with tag
                // ".ui.Main" targets com.x.ui.Main.
                intent.setClassName(context, context.getPackageName() + tagSet[0]);
                if (tagSet.length > 1)
                {
                    // Pairs may be separated by ',' or ';'. The '|' in the class cannot match here
                    // because the tag was already split on it.
                    String[] extras = tagSet[1].split("[,|;]");
                    for (int j = 0; j < extras.length; j++)
                    {
                        // An entry without a value, such as "a=", splits to one element and is
                        // skipped. For "a=b=c" only b becomes the value of a.
                        String[] pair = extras[j].split("=");
                        if (pair.length > 1)
                        {
                            intent.putExtra(pair[0], pair[1]);
                        }
                    }
                }

                String eventId = intent.getStringExtra("eventid");
                String label = intent.getStringExtra("lable");
                if (eventId != null)
                {
                    String reportLabel;
                    if (label == null)
                    {
                        reportLabel = "";
                    } else
                    {
                        reportLabel = label;
                    }
                    // For example, eventid=E1 with no lable reports "E1_CLICK" with an empty
                    // label.
                    EventReporter.reportEvent(context, eventId + "_CLICK", reportLabel);
                }
                // A failure to start, such as no matching activity, is swallowed; the click event
                // has already been reported by then.
                try
                {
                    context.startActivity(intent);
                }
                catch (Exception exception)
                {
                }
            }
        }
	}
}
