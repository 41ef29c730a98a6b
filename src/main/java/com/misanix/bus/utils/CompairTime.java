/*
 * Returns the number of whole minutes since a "yyyy/MM/dd HH:mm:ss" time string, or 0 when it
 * cannot be parsed.
 */
package com.misanix.bus.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class CompairTime {
    
	public static SimpleDateFormat Hms_sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	
	public static int DateCompare2min(String strtime){
		
		long time1=0;
		try {
			time1 = Hms_sdf.parse(strtime).getTime();
			long time2= System.currentTimeMillis();

			long difference= time2-time1;

			// Division truncates toward zero: 90 seconds ago gives 1, and a future time gives a
			// negative value.
			return (int) (difference/(1000*60));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}

}
