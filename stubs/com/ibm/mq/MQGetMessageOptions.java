// Stand-in for com.ibm.mq.MQGetMessageOptions (IBM MQ client): options 1 waits up to waitInterval
// msec (-1 without limit), options 2 gets under syncpoint (removed on commit, put back on backout).
package com.ibm.mq;

public class MQGetMessageOptions {

	public int options = 0;
	public int waitInterval = 0;
}
