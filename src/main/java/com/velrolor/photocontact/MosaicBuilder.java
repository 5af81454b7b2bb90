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
	 * from imageIds[0]. It posts message 0 when done.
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
			int usedImages = 0;

			// Resets the used flags in imageIds[1] for each layout, so images can repeat
			// across layouts but not within one.
			for (int k = 0; k < template.imageIds[1].length; k++) {
				template.imageIds[1][k] = 0;
			}
			template.cell = 0;
			while (template.cell < ((int[]) template.layouts.get(i)).length) {
				// 低字节为列，次字节为行
				int spot = template.findFreeSpot((((int[]) template.layouts.get(i))[template.cell]),
						template.layoutIndex);
				if (spot >= 0) {
					// Tile edge in pixels is halfGridSize times the cell value.
					int tileSize = template.halfGridSize
							* ((int[]) template.layouts.get(i))[template.cell];
					Bitmap image;
					Bitmap tile;
					int imageIndex;
					int unusedSeen;
					Paint paint;
					Random random = new Random();
					int pick;
					// usedImages counts images already used, so pick is one of the still unused
					// ones. It fails if there are more cells than images.
					pick = random.nextInt(template.imageIds[1].length - usedImages);
					imageIndex = -1;

					// 随机选取一张尚未使用的图片
					for (unusedSeen = 0; unusedSeen < pick + 1;) {
						imageIndex++;
						if (template.imageIds[1][imageIndex] == 0) {
							unusedSeen++;
						}
					}
					image = BitmapFactory.decodeResource(template
							.getApplicationContext().getResources(),
							template.imageIds[0][imageIndex]);
					template.imageIds[1][imageIndex] = 1;

					tile = template.scaleBitmap(image, tileSize);
					Canvas canvas = new Canvas(tile);
					paint = new Paint(Paint.FILTER_BITMAP_FLAG);
					// Outlines the tile with a border before placing it.
					canvas.drawLine(0.0F, 0.0F, tileSize, 0.0F, paint);
					canvas.drawLine(tileSize, 0.0F, tileSize, tileSize, paint);
					canvas.drawLine(tileSize, tileSize, 0.0F, tileSize, paint);
					canvas.drawLine(0.0F, tileSize, 0.0F, 0.0F, paint);
					template.drawBitmap(((Bitmap) template.bitmaps.get(i)),
							tile, (spot & 0xff) * template.halfGridSize,
							((spot & 0xff00) >> 8) * template.halfGridSize);

					template.markUsed((spot & 0xff),
							((spot & 0xff00) >> 8),
							(((int[]) template.layouts.get(i))[template.cell]),
							template.layoutIndex);

					usedImages++;
				}
				template.cell++;
			}

		}
		message.what = 0;
		template.handler.sendMessage(message);
	}
}
