/*
 * AssetManager loader that builds a ParticleEffect synchronously from an effect file, taking the
 * particle images from the directory that holds the file. It declares no dependencies, so those
 * images are loaded by ParticleEffect itself and not tracked as separate assets.
 */
package cento.doors.common;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.utils.Array;

public class ParticleEffectLoader extends SynchronousAssetLoader<ParticleEffect, ParticleEffectLoader.ParticleEffectParameter>
{
	public ParticleEffectLoader (FileHandleResolver resolver)
	{
		super(resolver);
	}

	@Override
	public ParticleEffect load(AssetManager assetManager, String fileName, FileHandle file, ParticleEffectParameter parameter)
	{
		ParticleEffect object = new ParticleEffect();
		
		FileHandle img = resolve(fileName);
		
		// The second argument is the image directory, so an effect file under data/fx reads its
		// images from data/fx.
		object.load(img, img.parent());
		
		return object;
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file,
			ParticleEffectParameter parameter)
	{
		// Null means no other asset has to load first.
		return null;
	}

	/**
	 * Empty parameter type, needed only to fill the loader's generic signature.
	 */
	public static class ParticleEffectParameter extends AssetLoaderParameters<ParticleEffect>
	{
		
	}


}
