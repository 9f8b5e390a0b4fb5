/*
 * Holds one video's metadata: the fields marked @Persistent/@Column map to database columns, a
 * subset travels through a Parcel, and the class extends ListItem. Identity rests on id. getId
 * fills it in on demand through makeId from the source type, a path and the content type. equals
 * and hashCode both go through getId, so two objects with the same source type, path input and
 * type compare equal. getComparator orders by updateTime, newest first.
 */
package com.zenletor.kit.play.domain.player;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.melsabex.assistant.dadapter.core.ListItem;
import com.melsabex.assistant.sqlmap.Column;
import com.melsabex.assistant.sqlmap.Persistent;
import com.zenletor.kit.play.inter.NotConfuseInterface;

import java.util.Comparator;

import org.ixrotor.util.Md5Utils;

public class Video extends ListItem implements Parcelable, NotConfuseInterface {

	public final static int SOURCE_TYPE_LOCAL_FILE = 1;
	public final static int SOURCE_TYPE_ONLINE_FILE = 2;
	
	public final static int STORE_TYPE_NULL = 1;
	
	public final static int TYPE_NULL = 1;
	public final static int TYPE_MP4 = 2;
	public final static int TYPE_RMVB = 3;
	
	public static final Creator<Video> CREATOR = new Creator<Video>() {

		@Override
		public Video[] newArray(int size) {
			return new Video[size];
		}

		@Override
		public Video createFromParcel(Parcel source) {
			return new Video(source);
		}
	};
	
	/**
	 * Created on the first getComparator call and reused after that.
	 */
	private static Comparator<Video> mComparator;
	
	/**
	 * Orders videos by update time, newest first.
	 */
	public static Comparator<Video> getComparator() {
		if (null == mComparator) {
			mComparator = new Comparator<Video>() {

				private int compareByUpdateTime(Video lhs, Video rhs) {
					// Example: lhs 200 and rhs 100 give a diff of 100, which returns -1, so the
					// newer lhs sorts ahead of rhs.
					long diff = lhs.getUpdateTime() - rhs.getUpdateTime();
					if (diff > 0) {
						return -1 ;
					} else if (diff < 0) {
						return 1 ;
					} else {
						return 0 ;
					}
				}
				
				@Override
				public int compare(Video lhs, Video rhs) {
					return compareByUpdateTime(lhs, rhs);
				}
			} ;
		}
		return mComparator ;
	}
	
	@Persistent
	@Column("id")
	private String id ;
	
	@Persistent
	@Column("name")
	private String name ;

	@Persistent
	@Column("path")
	private String path ;

	@Persistent
	@Column("canonical_path")
	private String canonicalPath ;
	
	@Persistent
	@Column("file_size")
	private long fileLength ;
	
	@Persistent
	@Column("watched_time")
	private long watchedTime ;
	
	@Persistent
	@Column("content_type")
	private int type ;

	private int storeType ;

	@Persistent
	@Column("source_type")
	private int sourceType ;

	@Persistent
	@Column("extra")
	private String extra ;

	@Persistent
	@Column("update_time")
	private long updateTime ;
	
	/**
	 * The other public constructors call this first, so any field they leave unset keeps these
	 * defaults.
	 */
	public Video() {
		type = TYPE_NULL ;
		storeType = STORE_TYPE_NULL ;
		sourceType = SOURCE_TYPE_LOCAL_FILE ;
	}
	
	/**
	 * The reads must follow the exact order of writeToParcel: type, sourceType, name, path, id,
	 * watchedTime.
	 */
	private Video(Parcel source) {
		type = source.readInt();
		sourceType = source.readInt();
		name = source.readString();
		path = source.readString();
		id = source.readString() ;
		watchedTime = source.readLong() ;
	}
	
	public Video(String path, int sourceType) {
		this();
		this.path = path ;
		this.sourceType = sourceType ;
	}
	
	public Video(String path, String name) {
		this();
		this.path = path ;
		this.name = name ;
	}
	
	public Video(String path, String name, int sourceType) {
		this();
		this.path = path ;
		this.sourceType = sourceType ;
		this.name = name ;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(Object o) {
		if (null == o) {
			return false ;
		}
		if (!(o instanceof Video)) {
			return false ;
		}
		// getId can still return null when sourceType is neither local nor online, because makeId
		// then assigns nothing; in that case no object is equal to this one.
		if (null == getId()) {
			return false ;
		}
		Video video = (Video) o ;
		return getId().equals(video.getId()) ;
	}

	public String getCanonicalPath() {
		return canonicalPath;
	}

	public String getExtra() {
		return extra;
	}

	public long getFileLength() {
		return fileLength;
	}
	
	public String getId() {
		// An empty id counts as unset, so the first call computes and stores it. Later changes to
		// the path or type do not alter it.
		if (TextUtils.isEmpty(id)) {
			makeId(false) ;
		}
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public int getSourceType() {
		return sourceType;
	}

	public int getStoreType() {
		return storeType;
	}

	public int getType() {
		return type;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public long getWatchedTime() {
		return watchedTime;
	}
	
	@Override
	public int hashCode() {
		if (null == getId()) {
			// Falls back to identity hashing when no id can be derived, which matches equals never
			// matching in that case.
			return super.hashCode() ;
		}
		return getId().hashCode() ;
	}
	
	/**
	 * Derives the id from the local canonical path or the online path together with the content type.
	 */
	public void makeId(boolean reset) {
		// A missing path becomes the literal text "null" in the hash input, so every null-path
		// video of one type and source shares an id, such as the hash of "[null_1]".
		String fidInput = "null" ;
		// With reset false, an existing id is kept. With reset true, it is recomputed from the
		// current fields.
		if (TextUtils.isEmpty(id) || reset) {
			if (SOURCE_TYPE_LOCAL_FILE == sourceType) {
				if (null != canonicalPath) {
					// Example: a local file with canonical path " /v/a.mp4 " and type 2 hashes
					// "[/v/a.mp4_2]" after the trim.
					fidInput = canonicalPath.trim() ;
				}
				id = Md5Utils.md5String("[" + fidInput + "_" + type + "]") ;
			} else if (SOURCE_TYPE_ONLINE_FILE == sourceType) {
				if (null != path) {
					fidInput = path.trim() ;
				}
				id = Md5Utils.md5String("[" + fidInput + "_" + type + "]") ;
			}
		}
	}

	public void setCanonicalPath(String canonicalPath) {
		this.canonicalPath = canonicalPath;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setPath(String path) {
		this.path = path;
	}
	
	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}
	
	public void setStoreType(int storeType) {
		this.storeType = storeType;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
	
	public void setWatchedTime(long watchedTime) {
		this.watchedTime = watchedTime;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeInt(sourceType);
		dest.writeString(name);
		dest.writeString(path);
		// Calls getId rather than reading the field, so the id is computed before it is sent.
		dest.writeString(getId());
		dest.writeLong(watchedTime);
	}
}
