package com.obvetix.ilove.background;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class RelayPacket {
	
	private static int lastSessionId=-1;
	private int type;
	private int command;
	private int sessionId;
	//key-byte[] value
	private Map<Integer,byte[]> attributes=new HashMap<Integer,byte[]>();
	
	private RelayPacket() {}
	
	public static RelayPacket ofUserAndPeer(String username, String peername) {
		RelayPacket self=new RelayPacket();
		self.type=1;
		self.command=1;
		self.sessionId=nextSessionId();
		
		try {
			self.attributes.put(3, username.getBytes("UTF8"));
			self.attributes.put(4, peername.getBytes("UTF8"));
		} catch(UnsupportedEncodingException e) {
			//不可能
			throw new RuntimeException("字符集不支持你怎么不去死呢",e);
		}
		return self;
	}
	public static RelayPacket ofSession(byte[] session) {
		RelayPacket self=new RelayPacket();
		self.type=1;
		self.command=3;
		self.sessionId=nextSessionId();
		self.attributes.put(7, session);
		return self;
	}
	public static RelayPacket ofSessionData(byte[] session, byte[] data) {
		RelayPacket self=new RelayPacket();
		self.type=3;
		self.command=4;
		self.sessionId=nextSessionId();
		self.attributes.put(7, session);
		self.attributes.put(9, data);
		return self;
	}
	public static RelayPacket ofCode(byte[] code) {
		RelayPacket self=new RelayPacket();
		self.type=1;
		self.command=2;
		self.sessionId=nextSessionId();
		self.attributes.put(7, code);
		return self;
	}
	public static RelayPacket parse(byte[] data) throws Exception {
		if(data.length<8) {
			throw new Exception("包长度不足");
		}
		RelayPacket self=new RelayPacket();
		self.type=data[0];
		self.command=data[1];
		
		self.sessionId=(int)(data[4]&0xff);
		self.sessionId=(self.sessionId<<8) | (int)(data[5]&0xff);
		self.sessionId=(self.sessionId<<8) | (int)(data[6]&0xff);
		self.sessionId=(self.sessionId<<8) | (int)(data[7]&0xff);
		
		int l=(int)(data[2]&0xff);
		l=(l<<8)|(int)(data[3]&0xff);
		
		int pos=8;
		
		if(data.length!=(l+8)) {
			throw new Exception("包长度不符");
		}
		while(pos!=(l+8)) {
			if((pos+4)>=(l+8)) {
				throw new Exception("属性长度不足");
			}
			int t=(int)(data[pos++]&0xff);
			t=(t<<8)|(int)(data[pos++]&0xff);
			int originalL = (int) (data[pos++] & 0xff);
			originalL = (originalL << 8) | (int) (data[pos++] & 0xff);
			int al = originalL;
			if (0 != (originalL & 3)) {
				al = al - (al & 3) + 4;
			}
			if (pos + al > l + 8) {
				throw new Exception("属性长度超出");
			}
			
			byte[] newdata=new byte[originalL];
			System.arraycopy(data, pos, newdata, 0, originalL);
			self.attributes.put(t, newdata);
			pos+=al;
		}
		return self;
	}
	private String describeAttribute(int type,byte[] v){
		String typeName;
		String valueName;
		
		switch(type){
		case 2:
			typeName="CODE";
			valueName=String.valueOf(readInt(v,0,v.length));
			break;
		case 1:
			typeName="SOFTWARE";
			valueName=decodeString(v,0,v.length);
			break;
		case 9:
			typeName="DATA";
			valueName=toHex(v,0,v.length);
			break;
		case 4:
			typeName="PEERNAME";
			valueName=decodeString(v,0,v.length);
			break;
		case 7:
			typeName="SESSION";
			valueName=decodeString(v,0,v.length);
			break;
		case 8:
			typeName="STATUS";
			valueName=String.valueOf(readInt(v,0,v.length));
			break;
		case 3:
			typeName="USERNAME";
			valueName=decodeString(v,0,v.length);
			break;
		default:
			typeName="UNKNOWN";
			valueName=toHex(v,0,v.length);
			break;
		}
		
		return typeName+":"+valueName;
	}
	private String decodeString(byte[] v, int offset, int len) {
		try {
			return new StringBuilder().append('"').append(new String(v,offset,len,"UTF8")).append('"').toString();
		} catch(UnsupportedEncodingException e) {
			return e.getClass().getSimpleName();
		}
	}
	private int readInt(byte[] v, int offset, int len) {
		int i=0;
		for(int p=0;p<len;p++){
			i=i<<8|(v[offset+p]&0xff);
		}
		return i;
	}
	private String commandName(int command) {
		String name;
		switch(command) {
		case 1:
			name="AUTH";
			break;
		case 2:
			name="REFRESH";
			break;
		case 3:
			name="GET_STATUS";
			break;
		case 4:
			name="TRANS";
			break;
		default:
			name="UNKNOWN";
			break;
		}
		return name;
	}

	private String typeName(int type) {
		String name;
		switch(type) {
		case 1:
			name="REQUEST";
			break;
		case 2:
			name="RESPONSE";
			break;
		case 3:
			name="INDICATION";
			break;
		default:
			name="UNKNOWN";
			break;
		}
		return name;
	}
	private String toHex(byte[] v, int offset, int len) {
		StringBuilder sb=new StringBuilder("0x");
		for(int p=0;p<len;p++){
			sb.append(Integer.toHexString(v[offset+p]&0xff));
		}
		return sb.toString();
	}
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		String typeName=typeName(type);
		String commandName=commandName(command);
		sb.append(typeName);
		sb.append(",");
		sb.append(commandName);
		sb.append(",");
		sb.append(sessionId);
		sb.append(",");
		sb.append("{");
		for(Map.Entry<Integer,byte[]> e:attributes.entrySet()) {
			sb.append(describeAttribute(e.getKey(),e.getValue()));
			sb.append(",");
		}
		sb.append("}");
		return sb.toString();
	}


	/**
	 * 包头8字节 + 每个属性(类型2字节 长度2字节 值按4字节对齐补齐)
	 */
	public byte[] toBytes() {
		int attributesSize=0;
		for(Map.Entry<Integer, byte[]> entry:attributes.entrySet()){
			
			int originalValueLength=entry.getValue().length;
			
			int newValueLenght=originalValueLength;
			
			if(0!=(newValueLenght&3)){
				newValueLenght=newValueLenght-(newValueLenght&3)+4;
			}
			
			int attributeDataSize=4+newValueLenght;
			
			attributesSize+=attributeDataSize;
		}
		
		int data_size=8+attributesSize;
		
		
		byte[] byte_pack=new byte[data_size];
		
		byte_pack[0]=(byte)(type&0xff);
		byte_pack[1]=(byte)(command&0xff);
		byte_pack[2]=(byte)((attributesSize>>8)&0xff);
		byte_pack[3]=(byte)(attributesSize&0xff);
		byte_pack[4]=(byte)((sessionId>>24)&0xff);
		byte_pack[5]=(byte)((sessionId>>16)&0xff);
		byte_pack[6]=(byte)((sessionId>>8)&0xff);
		byte_pack[7]=(byte)(sessionId&0xff);
		
		int pos=8;
		for(Map.Entry<Integer, byte[]> entry:attributes.entrySet()){
			
			int originalValueLength=entry.getValue().length;
			
			int newValueLenght=originalValueLength;
			
			if(0!=(newValueLenght&3)){
				newValueLenght=newValueLenght-(newValueLenght&3)+4;
			}
			
			int attributeType=entry.getKey();
			
			byte_pack[pos++]=(byte)((attributeType>>8)&0xff);
			byte_pack[pos++]=(byte)(attributeType&0xff);
			byte_pack[pos++]=(byte)((originalValueLength>>8)&0xff);
			byte_pack[pos++]=(byte)(originalValueLength&0xff);
			
			System.arraycopy(entry.getValue(), 0, byte_pack,pos,originalValueLength);
			
			pos+=newValueLenght;
		}
		return byte_pack;
	}
	private static synchronized int nextSessionId() {
		if(lastSessionId==-1) {
			lastSessionId=(int)(System.currentTimeMillis());
		}else {
			lastSessionId++;
		}
		return lastSessionId;
	}
	public int getType() {
		return type;
	}
	public byte[] getAttribute(int attributeType) {
		return attributes.get(attributeType);
	}
	public int getCommand() {
		return command;
	}
	public int getSessionId() {
		return sessionId;
	}
}
