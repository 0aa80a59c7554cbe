// Stand-in for ShareSDK's OnekeyShare: hands the image to Android's ACTION_SEND chooser.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class OnekeyShare {
	private String imagePath;
	private String site;

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	/** The site's name becomes the share's subject and the chooser's title. */
	public void setSite(String site) {
		this.site = site;
	}

	/** The chooser signs in to nothing. */
	public void disableSSOWhenAuthorize() {
	}

	public void show(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("image/*");
		send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
		send.putExtra(Intent.EXTRA_SUBJECT, site);
		Intent chooser = Intent.createChooser(send, site);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
