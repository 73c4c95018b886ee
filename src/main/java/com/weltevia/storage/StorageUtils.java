package com.weltevia.storage;

import com.weltevia.core.Platform;
import com.weltevia.core.Theme;
import com.weltevia.messages.Product;

import java.io.File;

public class StorageUtils
{
	/**
	 * Creates path, path/Weltevia and path/Weltevia/key one level at a time. Returns true only when all
	 * three end up as directories.
	 */
	public static boolean ensureUserFolder(String path, String key)
	{
		boolean available = true;
		File file = new File(path);
		
		if (file.exists() && !file.isDirectory())
		{
			available = false;
		}
		else if (!file.exists())
			available = file.mkdir();

		if (available)
		{
			file = new File(path + "/Weltevia");

			if (file.exists() && !file.isDirectory())
			{
				available = false;
			}
			else if (!file.exists())
				available = file.mkdir();
		}
		
		if (available)
		{
			file = new File(path + "/Weltevia/" + key);
			
			// A plain file in the key's place is deleted and replaced by a directory. A plain file
			// at either level above makes the call fail instead.
			if (file.exists() && !file.isDirectory())
			{
				available = true;
				
				if (available)
					available = file.delete();
				
				if (available)
					available = file.mkdir();
			}
			else if (!file.exists())
			{
				available = true;
				
				if (available)
					available = file.mkdir();
			}
		}
		return available;
	}
	
	public static void ensureDirectory(String path)
	{
		File file = new File(path);
		
		if (file.exists())
		{
			if (!file.isDirectory())
			{
				file.delete();
				file.mkdir();
			}
		}
		else
			file.mkdir();
	}
	
	public static String packFileName(int productId, int position)
	{
		// The product id is padded to seven digits: id 42 gives p0000042.zip, or p0000042v3.zip
		// for position 3.
		if (position < 0)
			return String.format("p%07d.zip", productId);
		else
			return String.format("p%07dv%d.zip", productId, position);
	}
	
	public static String packPath(String storagePath, Product product, int position)
	{
		String packFile = packFileName(product.getProductId(), position);
		
		// Negative positions, and position 0 on Android, live in the product's own directory. All
		// other positions go under Packs/builtin.
		if (position < 0 || (Theme.platform.getPlatform() == Platform.ANDROID && position == 0))
		{
			String directory = packDirectory(storagePath, product);
			return directory + "/" + packFile;
		}
		else
		{
			return String.format("%s/Packs/builtin/%s/%s", storagePath, product.getAppAbbrev(), packFile);
		}
		
	}
	
	public static String packDirectory(String storagePath, Product product)
	{
		// Products with app color QZ share one flat folder. Others nest by abbrev,
		// language-country, key and position.
		if (product.getAppColor().equals("QZ"))
		{
			return String.format("%s/Packs/%s", storagePath, product.getAppColor());
		}
		else
			return String.format("%s/Packs/%s/%s-%s/%s/Diff%d", storagePath, product.getAppAbbrev(), product.getLanguage(), product.getCountry(), product.getKey(), product.getPosition());
	}
	
}
