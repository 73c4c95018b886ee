/*
 * Stores variable-length word entries as fixed-width blocks grouped by length, 1 to 30, in one
 * byte array, split into lower and upper id ranges at splitPoint. lowerBounds[k] is the first id
 * of length k + 2 below splitPoint, upperBounds does the same above it, and the matching offsets
 * arrays give where each length's block begins in dataBytes. findBlock turns an id into its
 * length, and readEntry, readHash and copyEntry combine that length with the bounds and offsets to
 * locate the bytes. computeHashes precomputes 16-bit hashes for lower ids; releaseArrays drops the
 * byte data and tables, after which these lookups can no longer run.
 */
package com.weltevia.f.a.dictionary;

import com.weltevia.config.AppRegistry;
import com.weltevia.common.util.ShortHasher;

import java.util.HashMap;

public final class WordStore {
    private int splitPoint;
    private int groupSize;
    private int[] lowerBounds, lowerOffsets, upperBounds, upperOffsets;
    private short[] hashes;
    private byte auxKeys[], auxData[], dataBytes[], packedData[], rawData[];
    private ModifierTable table;
    HashMap<Integer, byte[]> cache = new HashMap<Integer, byte[]>();
    private int maxSize;
    private boolean strictChecks;
    public static boolean enabled = true;
    private int[] scratchBuffer;
    
    public WordStore (int maxSize)
    {
    	this.maxSize = maxSize;
    	strictChecks = AppRegistry.adsRequested;
    	scratchBuffer = new int[10000];
    }
    
    public void releaseArrays ()
    {
    	rawData = null;
    	packedData = null;
    	dataBytes = null;
    	lowerBounds = null;
    	lowerOffsets = null;
    	upperBounds = null;
    	upperOffsets = null;
    	table = null;
    }

	public byte[] getDataBytes() {
		return dataBytes;
	}

	public void setDataBytes(byte[] dataBytes) {
		this.dataBytes = dataBytes;
	}

	public final int getSplitPoint() {
		return splitPoint;
	}
	
	public final void setSplitPoint (int value) {
		splitPoint = value;
	}
	
	public final void setGroupSize (int value) {
		groupSize = value;
	}
	
	public final int[] getLowerBounds() {
		return lowerBounds;
	}

	public final void setLowerBounds(int[] lowerBounds) {
		this.lowerBounds = lowerBounds;
	}

	public final int[] getLowerOffsets() {
		return lowerOffsets;
	}

	public final void setLowerOffsets(int[] lowerOffsets) {
		this.lowerOffsets = lowerOffsets;
	}

	public final int[] getUpperBounds() {
		return upperBounds;
	}

	public final void setUpperBounds(int[] upperBounds) {
		this.upperBounds = upperBounds;
	}

	public final int[] getUpperOffsets() {
		return upperOffsets;
	}

	public final void setUpperOffsets(int[] upperOffsets) {
		this.upperOffsets = upperOffsets;
	}
	
	public ModifierTable getTable () {
		return table;
	}
	
	public void setTable (ModifierTable value) {
		table = value;
	}
	
	public final void setAuxKeys (byte[] value) {
		auxKeys = value;
	}
	
	public void setAuxData (byte[] value)	{
		auxData = value;
	}
	
	public short[] getHashes () {
		return hashes;
	}
	
	public void setRawData (byte[] value) {
		rawData = value;
	}
	
	/**
	 * Returns the entry length for an id: the first bound greater than the id, at position i,
	 * means length i + 1. Example: lowerBounds {10, 25, ...} puts id 12 at length 2. Ids at or
	 * past all 30 bounds give -1.
	 */
	public int findBlock (int index)
	{
		if (index < splitPoint)
		{
			for (int i = 0; i < 30; i++)
				if (index < lowerBounds[i])
					return i + 1;
		}
		else
			for (int i = 0; i < 30; i++)
				if (index < upperBounds[i])
					return i + 1;
			
		return -1;
	}
    
    /**
     * Copies out the blockSize bytes of id index; blockSize must be the id's length from
     * findBlock. Lower ids count from the previous length's lower bound, upper ids from the
     * previous upper bound, or from splitPoint for length 1.
     */
    public byte[] readEntry (int blockSize, int index)
    {
    	byte[] bytes = new byte[blockSize];
        
        int blockIndex = blockSize - 1;
        int blockStart = blockIndex > 0 ? lowerBounds[blockIndex - 1] : 0;
        
        int startIndex = index < splitPoint ?
										lowerOffsets[blockIndex] + (index - blockStart) * blockSize :
										upperOffsets [blockIndex] + (index - (blockIndex > 0 ?
												upperBounds[blockIndex - 1] : splitPoint)) * blockSize;
            
        System.arraycopy (dataBytes, startIndex, bytes, 0, blockSize);
        
        return bytes;
    }
    
    /**
     * Hashes only ids below splitPoint with lengths 2..30, so length-1 ids keep 0.
     */
    public void computeHashes ()
    {
    	hashes = new short[splitPoint + 1];
    	
        for (int a = 0; a < 29; a++)
        {
            int blockSize = a + 2;

            int blockIndex = blockSize - 2;
            
            int fromIndex = lowerBounds[blockIndex];
            int toIndex = lowerBounds[blockIndex + 1];
            
            // Entries of length blockSize start at lowerOffsets[blockSize - 1] and are read
            // consecutively, advancing by blockSize per id.
            int startIndex = lowerOffsets[blockIndex + 1];
            
            for (int i = fromIndex; i < toIndex; i++)
            {
            	// Seeded polynomial hash over the entry's signed bytes, keeping only the low 16
            	// bits.
            	long hash = 1125899906842597L;

                for (int j = startIndex; j < startIndex + blockSize; j++)
                {
                    hash = hash * 31L + (int)dataBytes[j];
                }
                
                hashes[i] = (short)(hash & 0xFFFF);
                startIndex += blockSize;
            }
        }
    }
    
    /**
     * Hashes an id's bytes in place through ShortHasher, for ids outside the precomputed table;
     * the position is found as in readEntry. Example: splitPoint 1000, upperBounds[0] of 1200,
     * length 2 and id 1250 start at upperOffsets[1] + 100.
     */
    public short readHash (int index)
    {
        int blockSize = findBlock (index);
        
        int blockIndex = blockSize - 1;
        int blockStart = blockIndex > 0 ? lowerBounds[blockIndex - 1] : 0;
        
        int pos = index < splitPoint ? lowerOffsets[blockIndex] + (index - blockStart) * blockSize :
        								upperOffsets[blockIndex] + (index - (blockIndex > 0 ?
        										upperBounds[blockIndex - 1] : splitPoint)) * blockSize;
        
        return ShortHasher.hash (dataBytes, pos, blockSize);
        }
    
    /**
     * Same location rule as readEntry, with elemIndex as the id, but writes into buffer starting
     * at index.
     */
    public void copyEntry (byte[] buffer, int index, int blockSize, int elemIndex)
    {
        int blockIndex = blockSize - 1;
        int blockStart = blockIndex > 0 ? lowerBounds[blockIndex - 1] : 0;
        
        int startIndex = elemIndex < splitPoint ? lowerOffsets[blockIndex] + (elemIndex - blockStart)
        												* blockSize : upperOffsets[blockIndex] +
        												(elemIndex - (blockIndex > 0 ?
        												upperBounds[blockIndex - 1] : splitPoint))
        												* blockSize;
            System.arraycopy (dataBytes, startIndex, buffer, index, blockSize);
    }
}
