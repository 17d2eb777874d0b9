/*
 * Parcelable list of TopicInfo records together with its Count. writeToParcel writes Count and
 * then Result, and CREATOR reads them back in that same order. It uses TopicInfo's class loader,
 * so each element is rebuilt through TopicInfo's own CREATOR.
 */
package com.velrevex.wkt.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class VideoTopicBean extends BaseBean implements Parcelable{

	public int Count;
	public ArrayList<TopicInfo> Result;
	
	@Override
	public int describeContents() {
	    return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Only Count and Result are written, so inherited BaseBean fields come back with default
		// values.
		parcel.writeInt(Count);
		// writeList records each element's type alongside it; a null list is written as a null
		// marker and reads back as null.
		parcel.writeList(Result);
	}

	private void readFromParcel(Parcel in) {
	}
	
	public static final Parcelable.Creator<VideoTopicBean> CREATOR = new Parcelable.Creator<VideoTopicBean>(){
		@SuppressWarnings("unchecked")
		@Override
		public VideoTopicBean createFromParcel(Parcel parcel) {
			VideoTopicBean info = new VideoTopicBean();
			info.Count = parcel.readInt();
			info.Result = parcel.readArrayList(TopicInfo.class.getClassLoader());
		    return info;
		}

	    @Override
	    public VideoTopicBean[] newArray(int size) {
	        return new VideoTopicBean[size];
	    }
	};

}
