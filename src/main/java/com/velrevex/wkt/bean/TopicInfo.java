/*
 * Topic record that Android can pass between components. writeToParcel writes its nine String
 * fields to a Parcel, and CREATOR rebuilds the record from them. Both sides must use the same
 * field order, which puts ischeck third rather than in declaration order. VideoTopicBean relies on
 * this when it parcels its Result list.
 */
package com.velrevex.wkt.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TopicInfo implements Parcelable {
	public String codeid;
	public String daan;
	public String jiexi;
	public String nandu;
	public String tigang;
	public String tixing;
	public String tongbumulu;
	public String zhishidian;
	public String ischeck;
	
	@Override
	public int describeContents() {
	    return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// This order is the parcel layout: a new field must be written and read at the same
		// position, or every later string lands in the wrong field.
		parcel.writeString(codeid);
		parcel.writeString(daan);
		parcel.writeString(ischeck);
		parcel.writeString(jiexi);
		parcel.writeString(nandu);
		parcel.writeString(tigang);
		parcel.writeString(tixing);
		parcel.writeString(tongbumulu);
		parcel.writeString(zhishidian);
	}
	
	public static final Parcelable.Creator<TopicInfo> CREATOR = new Parcelable.Creator<TopicInfo>(){
		@Override
		public TopicInfo createFromParcel(Parcel parcel) {
			TopicInfo info = new TopicInfo();
			// Reads happen in write order into locals, which are then assigned; null strings
			// written by writeString read back as null.
			String codeid = parcel.readString();
			String daan = parcel.readString();
			String ischeck = parcel.readString();
			String jiexi = parcel.readString();
			String nandu = parcel.readString();
			String tigang = parcel.readString();
			String tixing = parcel.readString();
			String tongbumulu = parcel.readString();
			String zhishidian = parcel.readString();
			info.codeid = codeid;
			info.daan = daan;
			info.ischeck = ischeck;
			info.jiexi = jiexi;
			info.nandu = nandu;
			info.tigang = tigang;
			info.tixing = tixing;
			info.tongbumulu = tongbumulu;
			info.tongbumulu = tongbumulu;
			info.zhishidian = zhishidian;
		    return info;
		}

	    @Override
	    public TopicInfo[] newArray(int size) {
	        return new TopicInfo[size];
	    }
	};


}
