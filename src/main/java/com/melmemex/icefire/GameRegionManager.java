/*
 * Keeps one process-wide region code in static fields, starting at m_ch (1); the setter stores any
 * int unchecked, and isCh and isGat compare it with the two codes.
 */
package com.melmemex.icefire;

public class GameRegionManager
{
	public static int m_ch = 1;
	public static int m_gat = 2;
	public static int m_regionType = m_ch;
	
	public static int getRegionType()
	{
		return m_regionType;
	}
	
	public static void setRegionType( int regionType )
	{
		m_regionType = regionType;
	}
	
	public static boolean isCh()
	{
		return m_regionType == m_ch;
	}
	
	public static boolean isGat()
	{
		return m_regionType == m_gat;
	}
}
