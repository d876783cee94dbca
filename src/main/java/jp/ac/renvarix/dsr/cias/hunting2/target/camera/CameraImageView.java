/*
 * A target-photo overlay that lets the user fade the photo with a vertical drag and passes taps
 * through to the camera preview underneath. The transparency level is static, so every overlay
 * page uses the same value.
 */
package jp.ac.renvarix.dsr.cias.hunting2.target.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CameraImageView extends ImageView {
	private int moveCount = 0;
	private int lastTouchY = -1;
	private Context context;
	/**
	 * Alpha from 0 to 255, shared by all instances. PhotoPageFragment and PageChangeListener read
	 * it so that each new page matches.
	 */
	static int alphaLevel = 160;

	public CameraImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// The first 10 move events of a gesture only count toward telling a drag from a
				// tap. The alpha does not change until after them.
				if (moveCount < 10) {
					moveCount++;
					break;
				}
				int y = (int) event.getY();
				if (lastTouchY < 0) {
					lastTouchY = y;
				} else { 
					int changeY = y - lastTouchY;
					lastTouchY = y;
					if(changeY > 0) {
						// Each step adds |dy|/3+1, so a move of 9 pixels down raises alpha by 4.
						// The result is clamped to 255.
						alphaLevel += Math.abs(changeY)/3 + 1;
						if(alphaLevel > 255) {
							alphaLevel = 255;
						}
					} else if(changeY < 0) {
						alphaLevel -= Math.abs(changeY)/3 + 1;
						if(alphaLevel < 0) {
							alphaLevel = 0;
						}
					}
					setAlpha(alphaLevel);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				moveCount = 0;
				lastTouchY = -1;
				break;
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_UP:
				// Fewer than 10 moves counts as a tap.
				if(moveCount < 10) {
					// A tap: forward it to the camera preview in its own coordinates
					if(context instanceof CameraActivity==false) break;
					CameraPreview cameraPreview = (CameraPreview) ((CameraActivity)context).preview;

					int previewX = 0, previewY = 0;

					int width = cameraPreview.getWidth() - 1;
					int height = cameraPreview.getHeight() - 1;

					// Maps the touch into the preview's unrotated coordinates. For example, at 90
					// degrees with a preview 1080 wide, a touch at (200,300) becomes (1079-300,
					// 200) = (779,200).
					int rotation = cameraPreview.ui_rotation;
					switch(rotation){
						case 0:
							previewX = (int)event.getX();
							previewY = (int)event.getY();
							break;
						case 90:
							previewX = width - (int)event.getY();
							previewY = (int)event.getX();
							break;
						case 180:
							previewX = width - (int)event.getX();
							previewY = height - (int)event.getY();
							break;
						case 270:
							previewX = (int)event.getY();
							previewY = height - (int)event.getX();
							break;
						default:
							break;
					}
					MotionEvent previewEvent = MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
								event.getAction(), previewX, previewY,
								event.getMetaState());
					cameraPreview.onTouchEvent(previewEvent);
					moveCount = 0;
					lastTouchY = -1;
					break;
				}
				moveCount = 0;
				lastTouchY = -1;
				break;
		}
		// Every event is consumed, so the views behind the overlay never see it directly.
		return true;
	}
}
