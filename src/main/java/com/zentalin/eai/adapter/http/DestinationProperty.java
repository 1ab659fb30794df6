package com.zentalin.eai.adapter.http;

/**
 * All fields are public and mutable. Each constructor fills only its own subset, and the rest keep
 * Java defaults.
 */
public class DestinationProperty {
	/**
	 * 전송순서
	 */
	public int m_iSeqNo;

	/**
	 * 참조받을 전송순서
	 */
	public String m_sLookbackNo;

	public String m_sServiceInst;

	public boolean m_bLookBack;

	public boolean m_bToTrigger;

	public long m_lTimelag;

	public long m_lStartlag;

	public long m_lQueueEmptyDefTime;

	/**
	 * 트리거 타입(TRIGGER TYPE)
	 */
	public String m_strTriggerType;
	
	/**
	 * 트리거 서비스인스턴스명(TRIGGER SERVICE INSTANCE NAME)
	 */
	public String m_strTrigServInstName;
	
	/**
	 * 트리거 응용서비스이름(TRIGGER APPLICATION NAME)
	 */
	public String m_strTrigAppName;
	
	/**
	 * 트리거 TPS 서비스명(TRIGGER TPS SERVICE NAME)
	 */
	public String m_strTrigTPSName;
	
	
	
	/**
	 * 룩백 타입(LOOKBACK TYPE)
	 */
	public String m_strLookBackType;
	
	/**
	 * 룩백 응용서비스명(LOOKBACK APPLICATION NAME)
	 */
	public String m_strLBAppName;
	
	/**
	 * 룩백 TPS 서비스명(LOOKBACK TPS SERVICE NAME)
	 */
	public String m_strLBTPSName;
	
	/**
	 * 룩백 서비스인스턴스명(LOOKBACK SERVICE INSTANCE NAME)
	 */
	public String m_strLBServInstName;
	
	
	/**
	 * 룩백  대상 포트 번호
	 */
	public int m_iLBTgtPortNo;
	
    public String m_strTrigApplication = null;
    public String m_strTrigManager = null;
    public String m_strTrigServiceID = null;
	public boolean m_isPrimary;
	public Object[] m_strTriggObject;

	/**
	 * Leaves every trigger and lookback field null, zero or false.
	 */
	public DestinationProperty(int arg_iSeqNo, String arg_sLookbackNo, String arg_sServiceInst, boolean arg_bLookBack,
                               boolean arg_bToTrigger, long arg_lTimelag, long arg_lStartlag, long arg_lQueueEmptyDefTime) {
		m_iSeqNo = arg_iSeqNo;
		m_sLookbackNo = arg_sLookbackNo;
		m_sServiceInst = arg_sServiceInst;
		m_bLookBack = arg_bLookBack;
		m_bToTrigger = arg_bToTrigger;
		m_lTimelag = arg_lTimelag;
		m_lStartlag = arg_lStartlag;
		m_lQueueEmptyDefTime = arg_lQueueEmptyDefTime;
	}

  public DestinationProperty(int arg_iSeqNo, String arg_sLookbackNo, String arg_sServiceInst, boolean arg_bLookBack,
                             boolean arg_bToTrigger, long arg_lTimelag, long arg_lStartlag, long arg_lQueueEmptyDefTime,
                            boolean isPrimary,
                             String strTriggApplication, String strTriggManager, String strTriggServiceID, String strTrigTPSName) {
    m_iSeqNo = arg_iSeqNo;
    m_sLookbackNo = arg_sLookbackNo;
    m_sServiceInst = arg_sServiceInst;
    m_bLookBack = arg_bLookBack;
    m_bToTrigger = arg_bToTrigger;
    m_lTimelag = arg_lTimelag;
    m_lStartlag = arg_lStartlag;
    m_lQueueEmptyDefTime = arg_lQueueEmptyDefTime;

    // m_strTrigTPSName is also written by setTriggerInfo, so whichever runs later wins.
    m_strTrigApplication = strTriggApplication;
    m_strTrigManager = strTriggManager;
    m_strTrigServiceID = strTriggServiceID;
    m_strTrigTPSName = strTrigTPSName;

    m_isPrimary = isPrimary ;
  }

  public DestinationProperty(int arg_iSeqNo, String arg_sLookbackNo, String arg_sServiceInst, boolean arg_bLookBack,
                             boolean arg_bToTrigger, long arg_lTimelag, long arg_lStartlag, long arg_lQueueEmptyDefTime,
                             boolean isPrimary,
                             Object[] strTriggObject) {
    m_iSeqNo = arg_iSeqNo;
    m_sLookbackNo = arg_sLookbackNo;
    m_sServiceInst = arg_sServiceInst;
    m_bLookBack = arg_bLookBack;
    m_bToTrigger = arg_bToTrigger;
    m_lTimelag = arg_lTimelag;
    m_lStartlag = arg_lStartlag;
    m_lQueueEmptyDefTime = arg_lQueueEmptyDefTime;
    m_isPrimary = isPrimary ;
    // Stores the caller's array itself, so later changes to it show here.
    m_strTriggObject =strTriggObject;
  }


	/**
	 * 
	 * @param strTriggerType	트리거타입
	 * @param strTrigServInstName	트리거서비스인스턴스명
	 * @param strTrigAPPName	트리거응용서비스명
	 * @param strTrigTPSName	트리거TPS서비스명
	 * @throws Exception	서비스인스턴스명 설정오류시.
	 */
	public void setTriggerInfo(String strTriggerType, String strTrigServInstName, String strTrigAPPName, String strTrigTPSName) throws Exception
	{
		// The fields are assigned before the check, so after a throw they still hold the rejected
		// values.
		m_strTriggerType = strTriggerType;
		m_strTrigServInstName = strTrigServInstName;
		m_strTrigAppName = strTrigAPPName;
		m_strTrigTPSName = strTrigTPSName;
		
		//TRIGGER가 지정되었을 경우 설정정보 오류시 예외 발생.
		if(m_strTriggerType != null && m_strTriggerType.equalsIgnoreCase("external"))
		{
			// Checked only when the type equals "external", ignoring case. A null or other type is
			// accepted as is.
			if(m_strTrigServInstName == null || m_strTrigAppName == null || m_strTrigTPSName == null)
			{
				//ERROR.
				throw new Exception ("INCORRECT_SEQ_XML_CONFIG :: TriggerType::" + m_strTriggerType +", ServInstName" + m_strTrigServInstName
						+ ", AppName" + m_strTrigAppName + ", TPSName" +m_strTrigTPSName);
			}
		}
	}
	
	/**
	 * 
	 * @param strLookBackType	룩백  타입
	 * @param iLBTgtPortNo		룩백  대상 포트번호
	 * @param strLBServInstName	룩백  대상 서비스인스턴스명
	 * @param strLBAPPName	룩백  대상 응용서비스명
	 * @param strLBTPSName	룩백  대상TPS서비스명
	 * @throws Exception	서비스인스턴스명이 설정되지 않았을 경우 예외 발생.
	 */
	public void setLookBackInfo(String strLookBackType, int iLBTgtPortNo, String strLBServInstName, String strLBAPPName, String strLBTPSName) throws Exception
	{
		// Assigned before validation, so a throw leaves these rejected values in place.
		m_strLookBackType = strLookBackType;
		m_iLBTgtPortNo = iLBTgtPortNo;
		m_strLBServInstName = strLBServInstName;
		m_strLBAppName = strLBAPPName;
		m_strLBTPSName = strLBTPSName;
		
		//error check.
		if(m_strLookBackType != null && m_strLookBackType.equalsIgnoreCase("external"))
		{
			// The port number is never validated, only the three names.
			if(m_strLBServInstName == null || m_strLBAppName == null || m_strLBTPSName == null)
			{
				//ERROR.
				throw new Exception ("INCORRECT_SEQ_XML_CONFIG :: LookBack Type::" + m_strLookBackType +", TgtPortNo" + m_iLBTgtPortNo
						+ ", ServInstName" + m_strLBServInstName + ", AppName" + m_strLBAppName + ", TPSName" +m_strLBTPSName);
			}
		}
	}
}
