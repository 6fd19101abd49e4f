/*
 * Pairs a spot type with a spot count and sorts such pairs by count in descending order, so the
 * most frequent type comes first; the default pair has type -1 and count 0.
 */
package com.alnora.gwfttx.data;

public class SpotTypeClass implements Comparable<SpotTypeClass>{
	private int spotType;
	private int spotNumber;
	
	
	public SpotTypeClass(){
		this.spotType = -1;
		this.spotNumber = 0;
	}
	
	public SpotTypeClass(int spotType, int spotNumber){
		this.spotType = spotType;
		this.spotNumber = spotNumber;
	}
	
	public int getSpotType() {
		return spotType;
	}
	public void setSpotType(int spotType) {
		this.spotType = spotType;
	}
	public int getSpotNumber() {
		return spotNumber;
	}
	public void setSpotNumber(int spotNumber) {
		this.spotNumber = spotNumber;
	}
	
	@Override
	public int compareTo(SpotTypeClass another) {
		return this.spotNumber < another.getSpotNumber() ? 1: (this.spotNumber == another.getSpotNumber() ? 0 : -1);
	}
	
	
	
	
}
