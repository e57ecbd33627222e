// Stand-in for the outside framework's service contract: the host creates, starts and stops each service.
package com.adventnet.mfw.service;

import com.adventnet.persistence.DataObject;

public interface Service
{
	void create(DataObject serviceDO) throws Exception;

	void start() throws Exception;

	void stop() throws Exception;

	void destroy() throws Exception;
}
