package com.yy.yyplaysdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A notice of the game: title, HTML content and the time it starts. Parcelable, so the list page
 * hands the notices to the detail page in its arguments.
 */
public class Notice implements Parcelable {
    private String title;
    private String content;
    private String startTime;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getStartTime() {
        return startTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(startTime);
    }

    public static final Creator<Notice> CREATOR = new Creator<Notice>() {
        @Override
        public Notice createFromParcel(Parcel source) {
            Notice notice = new Notice();
            notice.title = source.readString();
            notice.content = source.readString();
            notice.startTime = source.readString();
            return notice;
        }

        @Override
        public Notice[] newArray(int size) {
            return new Notice[size];
        }
    };
}
