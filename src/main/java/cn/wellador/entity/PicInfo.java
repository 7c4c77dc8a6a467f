/*
 * Holds one picture of a new listing, as a local path, an uploaded address and base64 content, and
 * passes it between screens as a Parcelable. writeToParcel writes the three strings in one fixed
 * order and CREATOR reads them back in that same order into a new object.
 */
package cn.wellador.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 发布商品的一张图片，在选图页面之间用 Intent 传递
 */
public class PicInfo implements Parcelable {
	private String path;// 本地文件路径
	private String url;// 上传后的地址
	/**
	 * The full image text travels inside the parcel whenever the object is passed.
	 */
	private String value;// 图片的 base64 内容

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Field order here must match createFromParcel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Null fields are written as null and read back as null.
		dest.writeString(path);
		dest.writeString(url);
		dest.writeString(value);
	}

	public static final Parcelable.Creator<PicInfo> CREATOR = new Parcelable.Creator<PicInfo>() {

		@Override
		public PicInfo createFromParcel(Parcel source) {
			// Reads into a fresh object in the write order: path, url, value.
			PicInfo p = new PicInfo();
			p.path = source.readString();
			p.url = source.readString();
			p.value = source.readString();
			return p;
		}

		@Override
		public PicInfo[] newArray(int size) {
			return new PicInfo[size];
		}
	};
}
