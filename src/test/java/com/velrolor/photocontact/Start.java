package com.velrolor.photocontact;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: the host seeds its contacts, launches PhotoContactActivity as the launcher
 * does, lets it load and saves a picture of its screen as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws IOException {
		Host.install();
		Host.addContact("Ann Lee", Host.solid(120, Color.rgb(200, 80, 60)));
		Host.addContact("Bob Stone", null);
		Host.addContact("Cleo Park", null);
		PhotoContactActivity activity = Host.start();
		View screen = activity.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started: state " + PhotoContactActivity.state + ", " + activity.items.size()
				+ " slots; the screen is in target/start.png");
	}
}
