/*
 * Holds one delivery address as six strings and lets it cross between activities as a Parcelable.
 * writeToParcel flattens the fields in a fixed order, and CREATOR rebuilds a fresh Address by
 * reading them back in that same order. Callers use status to tell the default address apart.
 */
package cn.wellador.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 收货地址，在选择地址页面之间用 Intent 传递
 */
public class Address implements Parcelable {
	private String id;
	private String phone;// 手机
	private String shengfen;// 地址
	private String descrt;// 邮编
	private String status;// "默认" 为默认地址
	private String username;// 收货人

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getShengfen() {
		return shengfen;
	}

	public void setShengfen(String shengfen) {
		this.shengfen = shengfen;
	}

	public void setDescrt(String descrt) {
		this.descrt = descrt;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no field is a file descriptor or other special object.
		return 0;
	}

	/**
	 * Field order here must match createFromParcel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(phone);
		dest.writeString(shengfen);
		dest.writeString(descrt);
		dest.writeString(status);
		dest.writeString(username);
	}

	public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>() {

		@Override
		public Address createFromParcel(Parcel source) {
			// Assigns the fields directly in the write order. A field written as null reads back
			// as null, because Parcel string writes and reads carry null through.
			Address ad = new Address();
			ad.id = source.readString();
			ad.phone = source.readString();
			ad.shengfen = source.readString();
			ad.descrt = source.readString();
			ad.status = source.readString();
			ad.username = source.readString();
			return ad;
		}

		@Override
		public Address[] newArray(int size) {
			// Returns an array of the requested size with every slot null; the platform fills it
			// when unparcelling arrays.
			return new Address[size];
		}
	};
}
