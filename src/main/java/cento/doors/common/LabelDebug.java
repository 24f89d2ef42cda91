/*
 * A Label that can be dragged with the first touch pointer, for placing text during development.
 * It follows the finger, centred on the touch, and prints each new lower-left position.
 */
package cento.doors.common;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class LabelDebug extends Label
{

	boolean fineDrag = false;
	
	public LabelDebug(CharSequence testo, Label.LabelStyle style)
	{
		super(testo,style);
		
		
		addListener(new InputListener()
		{
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				// Claims only pointer 0 while fineDrag is false; claiming the touch is what lets
				// touchDragged reach this listener.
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
						// Centring uses the label's current width and height, so the printed
						// corner depends on the text's laid-out size.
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
