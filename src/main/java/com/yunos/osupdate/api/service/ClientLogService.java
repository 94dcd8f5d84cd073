/*
 * Declares the client event-logging API: one call records a mobile app event and one a FOTA event,
 * each taking the caller's SecurityContext and a command and returning a LogResult.
 */
package com.yunos.osupdate.api.service;

import com.aliyun.apigateway.agent.SecurityContext;
import com.yunos.osupdate.api.command.LogMobileAppEventCommand;
import com.yunos.osupdate.api.command.LogMobileFotaEventCommand;
import com.yunos.osupdate.api.model.LogResult;

public interface ClientLogService {

	LogResult logMobileAppEvent(SecurityContext context,
			LogMobileAppEventCommand command);

	LogResult logMobileFotaEvent(SecurityContext context,
			LogMobileFotaEventCommand command);
}
