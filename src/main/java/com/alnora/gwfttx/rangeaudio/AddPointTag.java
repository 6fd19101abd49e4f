/*
 * Keeps one process-wide list of PointTag objects, which is saved to and read back from a
 * serialized file named by cfgName under SUMMERPALACE_PATH. On first use, getInstance loads the
 * file once and falls back to an empty list if reading fails or nothing is stored. Callers add or
 * replace tags by tagId and call SaveObjectData to persist the list.
 */
package com.alnora.gwfttx.rangeaudio;

import com.alnora.gwfttx.happytour.utils.DefinitionAdv;
import com.alnora.gwfttx.service.GlobalParam;
import com.alnora.gwfttx.trace.SerializabelUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class AddPointTag implements Serializable
{
	private static final long serialVersionUID = -353180211125425724L;
	private static final String cfgName = "AddPointtag";
	private static AddPointTag instance;
	
	private ArrayList<PointTag> mPointtag = new ArrayList<PointTag>();
	
	public static AddPointTag getInstance()
	{
		synchronized (AddPointTag.class)
		{
			if( instance == null )
			{
				try
				{
					Object obj = SerializabelUtil.ReadObject( DefinitionAdv.SUMMERPALACE_PATH, cfgName );
					if( obj != null )
					{
						instance = (AddPointTag)obj;

                        // A loaded list is emptied when GlobalParam.isCheckDate returns true for
                        // the last recorded time. The cleared list is not written back here.
                        if(GlobalParam.isCheckDate(GlobalParam.getInstance().getLastTimer()))
                        {
                            instance.mPointtag.clear();
                        }
					}
				}
				catch (Exception ex)
				{
					
				}
			}
			if( instance == null )
			{
				instance = new AddPointTag();
			}
			return instance;
		}
	}

	/**
	 * Returns -1 for an empty list, which makes getPointtag() return null.
	 */
	public int getCurrentIndex()
	{
		return mPointtag.size() - 1;
	}

	/**
	 * 添加一个
	 */
	public PointTag addPointtag()
	{
		//添加到列表
		PointTag tag = new PointTag();
		mPointtag.add( tag );
		
		return tag;
	}
	
	public PointTag getPointtag() 
	{  
        return getPointtag(getCurrentIndex());  
    }
	
	public PointTag getPointtag(int index) 
	{
        if (index < 0 || index >= mPointtag.size()) 
        {
			return null;
		}
		
        return mPointtag.get(index);  
    } 
	//------------------------------------------------------------------------------
	/**
     * save the object
     */
    public synchronized void SaveObjectData()
    {
        try
        {
            SerializabelUtil.SaveObject( DefinitionAdv.SUMMERPALACE_PATH, cfgName, this );
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    public int getSize()
    {
    	return mPointtag.size();
    }
    public boolean Contains(PointTag tag)
    {
    	for (int i = 0; i < mPointtag.size(); i++)
    	{
			PointTag tmp = mPointtag.get(i);
			// Tags are matched by tagId only.
			if( tmp.getTagId() == tag.getTagId() )
			{
				return true;
			}
		}
    	return false;
    }
    /**
     * Replaces the first tag that has the same tagId with the given one and returns true. With no
     * match, the list is left unchanged and false is returned.
     */
    public boolean ContainsOrAdd(PointTag tag)
    {
    	for (int i = 0; i < mPointtag.size(); i++)
    	{
			PointTag tmp = mPointtag.get(i);
			if( tmp.getTagId() == tag.getTagId() )
			{
				mPointtag.set(i, tag);
				return true;
			}
		}
    	return false;
    }
    public boolean Contains(int id)
    {
    	 for (int i = 0; i < mPointtag.size(); i++)
     	 {
 			PointTag tmp = mPointtag.get(i);
 			if( tmp.getTagId() == id )
 			{
 				return true;
 			}
 		}
    	 return false;
    }
    
    /**
     * Inserts or replaces by tagId. For example, with tags 3 and 7 stored, a new tag 7 overwrites
     * the old one in place, while tag 9 is appended at the end.
     */
    public void AddScenic(PointTag tag)
    {
    	if( !ContainsOrAdd(tag) )  
        {  
    		mPointtag.add( tag );
        }  
    }
}
