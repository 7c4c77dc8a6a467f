/*
 * Holds a Bitmap behind the Parcelable interface: writeToParcel writes nothing, createFromParcel
 * returns null instead of rebuilding an instance, and newArray allocates an array of the requested
 * size.
 */
package cn.wellador.widgets;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class CustomBitmap implements Parcelable{
	private Bitmap bitmap;
	
	public CustomBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel arg0, int arg1) {

	}
	
	public static final Parcelable.Creator<CustomBitmap> CREATOR= new Creator<CustomBitmap>() {

		@Override
		public CustomBitmap createFromParcel(Parcel in) {
			return null;
		}

		@Override
		public CustomBitmap[] newArray(int size) {
			return new CustomBitmap[size];
		}
		
	};
	
	
}
