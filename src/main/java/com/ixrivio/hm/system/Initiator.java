/*
 * Startup routine that starts StepService and opens the health_100 database at version 1 through
 * XSQLiteHelper. It creates the task-record and my-info tables if they are missing, registers data
 * sources built on that helper with DataRepo, and then sends the StepService start intent again.
 */
package com.ixrivio.hm.system;

import android.content.Context;
import android.content.Intent;

import com.ixrivio.hm.cache.DataRepo;
import com.ixrivio.hm.cache.MyInfoSource;
import com.ixrivio.hm.cache.TaskSource;
import com.ixrivio.hm.db.MyInfoTable;
import com.ixrivio.hm.db.TaskRecordTable;
import com.ixrivio.hm.pedometer.StepService;
import com.priteza.engine.db.XSQLiteHelper;

public class Initiator {
	
	/**
	 * 系统初始化
	 * */
	public static void init(Context context){
		
		context.startService(new Intent(context, StepService.class));
		
		XSQLiteHelper helper = new XSQLiteHelper(context.getApplicationContext(), "health_100", 1);
		helper.createIfNotExist(new TaskRecordTable());
		helper.createIfNotExist(new MyInfoTable());

		// The tables are created first, so the sources registered here find them in place.
		DataRepo.registerSource(new TaskSource(context, helper));
		DataRepo.registerSource(new MyInfoSource(helper));
		
		// Starting a service that is already running delivers another start command to it rather
		// than creating a second instance.
		context.startService(new Intent(context, StepService.class));
	}
}
