/*
 * An Image a developer can drag with the first touch pointer. While it is dragged, it centres
 * itself under the finger and prints its new lower-left position to standard output, giving
 * coordinates to copy into layout code. The three constructors attach the same listener and differ
 * only in the source the image is built from. The fineDrag field turns dragging off when true.
 */
package cento.doors.common;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class ImageDebug extends Image
{

	/**
	 * When true, touchDown declines the touch, so no drag follows; nothing in this class sets it.
	 */
	boolean fineDrag = false;
	
	public ImageDebug(Texture texture)
	{
		super(texture);
		
		addListener(new InputListener()
		{
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				// Returning true claims the touch, which scene2d requires before it delivers
				// touchDragged and touchUp; other pointers are refused.
				if(pointer == 0 && !fineDrag)
					return true;
				
				return false;
			}
			
			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer)
			{
				if(pointer == 0)
				{
					if(!fineDrag)
					{	
						// Stage coordinates minus half the size: a touch at (300, 400) on a 100x50
						// image puts its corner at (250, 375).
						float x_ = event.getStageX() - getWidth()/2;
						float y_ = event.getStageY() - getHeight()/2;
						
						setPosition(event.getStageX() - getWidth()/2, event.getStageY() - getHeight()/2);
						System.out.println("X :" + x_ + " Y:" + y_);
					}
					
				}
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button)
			{
				if(pointer == 0)
				{
					if(fineDrag)
					{	
						
					}
					
				}
			}
		});
	}
	
	public ImageDebug(TextureRegion region)
	{
		super(region);
		// Same drag listener as the Texture constructor, for images built from a region.
		addListener(new InputListener()
		{
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				if(pointer == 0 && !fineDrag)
					return true;
				
				return false;
			}
			
			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer)
			{
				if(pointer == 0)
				{
					if(!fineDrag)
					{	
						float x_ = event.getStageX() - getWidth()/2;
						float y_ = event.getStageY() - getHeight()/2;
						
						setPosition(event.getStageX() - getWidth()/2, event.getStageY() - getHeight()/2);
						System.out.println("X :" + x_ + " Y:" + y_);
					}
					
				}
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button)
			{
				if(pointer == 0)
				{
					if(fineDrag)
					{	
						
					}
					
				}
			}
		});
	}
	
	public ImageDebug(Drawable reg)
	{
		super(reg);
		// Same drag listener again, for images built from a Drawable.
		addListener(new InputListener()
		{
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				if(pointer == 0 && !fineDrag)
					return true;
				
				return false;
			}
			
			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer)
			{
				if(pointer == 0)
				{
					if(!fineDrag)
					{	
						float x_ = event.getStageX() - getWidth()/2;
						float y_ = event.getStageY() - getHeight()/2;
						
						setPosition(event.getStageX() - getWidth()/2, event.getStageY() - getHeight()/2);
						System.out.println("X :" + x_ + " Y:" + y_);
					}
					
				}
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button)
			{
				if(pointer == 0)
				{
					if(fineDrag)
					{	
						
					}
					
				}
			}
		});
	}
	
	
}
