/*
 * Keeps a disk cache where each item is a file named from its key's hashCode plus "dtd", and a
 * LinkedHashMap records which hash codes have files. The Write overloads all go through one
 * private write that replaces any old file, saves through FileTools and records the entry only if
 * the save worked. The read methods look the key up in the map and read the file back. The map is
 * capped at 200 entries by deleting the oldest file, and path and map are externalized so the
 * index can be restored.
 */
package com.fenvatix.kindergarten.net.datacache;

import android.graphics.Bitmap;

import com.fenvatix.kindergarten.utils.FileTools;

import java.io.Externalizable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.LinkedHashMap;
import java.util.Map;

public class FileCache implements Externalizable
{	
	/**
	 * Directory prefix joined to file names by plain concatenation, so it should end in "/" as
	 * TestPath demands; set it through SetCachePath before any read or write builds a path.
	 */
	private String path;
	
	/**
	 * Insertion order, not access order, so the eldest entry is the one written longest ago;
	 * rewriting a key removes and re-puts it, moving it to the newest end.
	 */
	private LinkedHashMap<Integer, String> mMap=null;//<key的hashCode,文件名>
	
	private final int maxsize=200;
	
	public FileCache()
	{
		init();
	}
	
	/**
	 * Static check that throws IllegalArgumentException for a null or blank path, a relative path,
	 * or one not ending in "/"; for example "/data/cache" fails only the last test.
	 */
	public static void TestPath(String Directorypath)
	{
		if(Directorypath==null || Directorypath.trim().equals(""))
		{
			throw new IllegalArgumentException("FileCache GetInstance() 无效 文件夹路径" );
		}
		File f=new File(Directorypath);
		if(f.isAbsolute()==false)
		{
			throw new IllegalArgumentException(" FileCache GetInstance() 无效 文件夹路径");
		}
		
		if(Directorypath.endsWith("/")==false)
		{
			throw new IllegalArgumentException(" FileCache GetInstance() 文件夹结尾应该以/");
		}
	}
	
	private void init()
	{
		// readExternal calls this again, so a deserialized cache starts from a fresh map instead
		// of the one the constructor built.
		mMap=new LinkedHashMap<Integer, String>()
		{
			//超过上限时删除最旧的缓存文件
			@Override
			protected boolean removeEldestEntry(java.util.Map.Entry<Integer, String> eldest)
			{
				// Runs after every put; with the cap of 200, putting the 201st entry deletes the
				// eldest entry's file from disk.
				boolean isRemove= size()>maxsize;
				
				if(isRemove && eldest!=null)
				{
					FileTools file=FileTools.GetInstance();
					String pathkey=eldest.getValue();
					if(pathkey==null)
					{
						isRemove=false;
						return isRemove;
					}
					String filePath=path+pathkey;
					file.removeFile(filePath);
					mMap.remove(eldest.getKey());
				}
				return isRemove;
			}
		};
	}
	
	public void SetCachePath(String path)
	{
		this.path=path;
	}
	
	private final int TYPE_BYTE=10;
	private final int TYPE_BITMAP=20;
	private final int TYPE_STREAM=30;
	
	public boolean Write(String key, InputStream stream )
	{
		return write(key, stream, TYPE_STREAM);
	}
	
	public boolean Write(String key,Bitmap data)
	{
		return write(key, data, TYPE_BITMAP);
	}
	
	public boolean Write(String key,byte[] data)
	{
		return write(key, data, TYPE_BYTE);
	}
	
	private boolean write(String key,Object data,int type)
	{
		boolean ok=false;
		if(key==null||data==null)
		{
			return false;
		}
		
		// Example: key "hello" has hashCode 99162322, giving file path+"99162322dtd"; keys with
		// equal hash codes share one file name.
		int hashCode=key.hashCode();
		String pathkey=hashCode+"dtd";
		
		Integer value=new Integer(hashCode);
		
		FileTools file=FileTools.GetInstance();
		String filePath=path+pathkey;
		
		// The old file and entry go first, so a failed write leaves the key absent rather than
		// pointing at older data.
		if(mMap.containsKey(value))
		{
			file.removeFile(filePath);
			mMap.remove(value);
		}
		
		boolean saveok=false;
		
		switch (type) 
		{
		case TYPE_BYTE:
			saveok=file.writeFile(filePath, (byte[])data);
			break;
			
		case TYPE_BITMAP:
			saveok=file.writeFile(filePath, (Bitmap)data,100);
			break;
		case TYPE_STREAM:
			saveok=file.writeFile(filePath,(InputStream)data);
			break;
		}
		
		// Recording only after a successful save keeps each map entry backed by a written file.
		if(saveok)
		{
			mMap.put(value, pathkey);
			ok=true;
		}
		
		return ok;
	}
	
	public Bitmap Read_ToBitmap(String key,boolean thunbnail,int widhtWish,boolean needOriginal)
	{
		if (key==null||mMap==null) 
		{
			return null;
		}
		Bitmap bitmap=null;
		int hashCode = key.hashCode();
		String pathkey= mMap.get(new Integer(hashCode));
		if (pathkey!=null) 
		{
			String filePath= path+pathkey;
			// widhtWish is passed as both the width and height arguments; the result is null when
			// the key was never written or has been evicted.
			bitmap= FileTools.readFileToBitmap(filePath, thunbnail, widhtWish, widhtWish, needOriginal);
		}
		return bitmap;
	}
	
	public byte[] Read_ToBytes(String key)
	{
		if (key==null||mMap==null) 
		{
			return null;
		}
		byte[] bs=null;
		
		int hashCode = key.hashCode();
		
		String pathkey= mMap.get(new Integer(hashCode));
		
		if(pathkey!=null)
		{
			String filePath=path+pathkey;
			FileTools file=FileTools.GetInstance();
			bs=file.readFileTobyteArray(filePath);
					
		}

		return bs;
	}
	
	public void removeAll()
	{
		if (mMap==null) 
		{
			return ;
		}
		FileTools file=FileTools.GetInstance();
		// Hands the whole directory prefix to FileTools.removeFiles instead of going through the
		// map's file names, then empties the index.
		file.removeFiles(path);
		mMap.clear();
	}
	
	public boolean isEmpty()
	{
		return mMap==null || mMap.isEmpty();
	}
	@SuppressWarnings("unchecked")
	@Override
	public void readExternal(ObjectInput input) throws IOException,
			ClassNotFoundException 
	{
		// Reads the layout writeExternal produces: path, entry count as an Integer, then key and
		// value objects in turn; putting them back in that order restores the oldest-first
		// eviction order.
		path=(String) input.readObject();
		int size=(Integer) input.readObject();
		
		init();
		if(size<1)
			return;
		Integer key;
		String value;
		for (int i = 0; i < size; i++) 
		{
			key=(Integer) input.readObject();
			value=(String) input.readObject();
			mMap.put(key, value);
		}
	}

	@Override
	public void writeExternal(ObjectOutput output) throws IOException
	{
		output.writeObject(path);
		output.writeObject(new Integer( mMap.size() ));
		if(mMap.isEmpty())
			return ;
		for(Map.Entry<Integer, String> et:mMap.entrySet())
		{
			output.writeObject(et.getKey());
			output.writeObject(et.getValue());
		}
	}

	
}
