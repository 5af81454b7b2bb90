package com.velrolor.photocontact;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Message;

import java.util.Random;

class MosaicBuilder implements Runnable {

	final Template template;

	MosaicBuilder(Template theTemplate) {
		template = theTemplate;
	}

	/**
	 * Builds one preview bitmap per layout. Each layout cell gets a distinct random image drawn
	 * from resourceData[0]. It posts message 0 when done.
	 */
	public void run() {
		Message message = new Message();
		template.setupLayout();
		template.bitmaps.clear();
		for (int i = 0; i < template.layouts.size(); i++) {
			template.resetLayer(template.layoutIndex);
			template.bitmaps.add(Bitmap.createBitmap(template.gridColumns
					* template.halfGridSize, template.gridRows * template.halfGridSize,
					Bitmap.Config.RGB_565));
			int j = 0;

			// Resets the used flags in resourceData[1] for each layout, so images can repeat
			// across layouts but not within one.
			for (int k = 0; k < template.imageIds[1].length; k++) {
				template.imageIds[1][k] = 0;
			}
			template.cell = 0;
			while (template.cell < ((int[]) template.layouts.get(i)).length) {
				// 低字节为列，次字节为行
				int l = template.findFreeSpot((((int[]) template.layouts.get(i))[template.cell]),
						template.layoutIndex);
				if (l >= 0) {
					// Tile edge in pixels is scale times the cell value.
					int i1 = template.halfGridSize
							* ((int[]) template.layouts.get(i))[template.cell];
					Bitmap bitmap = null;
					Bitmap bitmap1 = null;
					int r;
					int t;
					Paint paint;
					Random random = new Random();
					int j1;
					// j counts images already used, so j1 picks one of the still unused ones. It
					// fails if there are more cells than images.
					j1 = random.nextInt(template.imageIds[1].length - j);
					r = -1;

					// 随机选取一张尚未使用的图片
					for (t = 0; t < j1 + 1;) {
						r++;
						if (template.imageIds[1][r] == 0) {
							t++;
						}
					}
					bitmap = BitmapFactory.decodeResource(template
							.getApplicationContext().getResources(),
							template.imageIds[0][r]);
					template.imageIds[1][r] = 1;

					bitmap1 = template.scaleBitmap(bitmap, i1);
					Canvas canvas = new Canvas(bitmap1);
					paint = new Paint(Paint.FILTER_BITMAP_FLAG);
					// Outlines the tile with a border before placing it.
					canvas.drawLine(0.0F, 0.0F, i1, 0.0F, paint);
					canvas.drawLine(i1, 0.0F, i1, i1, paint);
					canvas.drawLine(i1, i1, 0.0F, i1, paint);
					canvas.drawLine(0.0F, i1, 0.0F, 0.0F, paint);
					template.drawBitmap(((Bitmap) template.bitmaps.get(i)),
							bitmap1, (l & 0xff) * template.halfGridSize,
							((l & 0xff00) >> 8) * template.halfGridSize);

					template.markUsed((l & 0xff),
							((l & 0xff00) >> 8),
							(((int[]) template.layouts.get(i))[template.cell]),
							template.layoutIndex);

					j++;
				}
				template.cell++;
			}

		}
		message.what = 0;
		template.handler.sendMessage(message);
	}
}
