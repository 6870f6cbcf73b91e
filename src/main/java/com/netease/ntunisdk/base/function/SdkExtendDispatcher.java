/*
 * Walks a cached, ordered list of SDK instances and calls the extended function on one of them per
 * call. On the first call it gathers instances from the login SDK map and then the regular SDK
 * map, keeping those whose integer property read by the first key is above zero. It then sorts
 * them by a second integer property, highest first. Both statics are shared across calls: the list
 * is built only once, and the iterator keeps its position between calls until the list runs out.
 */
package com.netease.ntunisdk.base.function;

import com.netease.ntunisdk.base.SdkBase;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * SDK扩展功能分发器。
 * 通过SDK的整型属性筛选SDK实例，并按该属性值从大到小依次调用其扩展功能。
 */
public final class SdkExtendDispatcher {
    
    /**
     * Built on the first call and never rebuilt, so the base passed to later calls, and any SDK
     * added after that, are ignored; with no matching SDKs it stays an empty list.
     */
    private static List<SdkBase> candidates;
    /**
     * Holds the position between calls; null means the next call starts again from the head of the
     * list.
     */
    private static Iterator<SdkBase> candidateIterator;
    
    private static short[] encodedStrings = {6386,6385,6393,6391,6384,6369,6382,6386,6379,
    		6393,6391,6384,6369,6382,6380,6391,6385,6380,6391,6378,6375,8283,8275,8258,8286,8281,
    		8274,8319,8274,7009,7010,7018,7012,7011,7005,7009,7032,7018,7012,7011,4647,4644,4652,
    		4642,4645,4623,4644,4645,4654,4616,4644,4655,4654};
    
    /**
     * 首次调用时从登录SDK与普通SDK实例中筛选属性值大于0的SDK并排序缓存，
     * 之后每次调用对下一个候选SDK执行{@link SdkBase#extendFunc(String)}。
     * @param base      SDK主类，获取SDK实例列表时使用。
     * @param extendId  扩展功能标识。
     * @return {@code true}代表执行了一个SDK的扩展功能；{@code false}代表候选SDK已遍历完，下次调用将从头开始。
     */
    public static boolean dispatchExtendFunc(SdkBase base, int extendId) {
        if (candidates == null) {
            candidates = new LinkedList<SdkBase>();
            // Login SDKs are added before regular ones, so an object found in both maps is added
            // twice.
            for (SdkBase instSdk : base.getLoginSdkInstMap().values()) {
                String key = decodeString(0,21,6334);
                if (instSdk.getPropInt(key, 0) > 0) {
                    candidates.add(instSdk);
                }
            }
            for (SdkBase instSdk : base.getSdkInstMap().values()) {
                String key = decodeString(0,21,6334);
                if (instSdk.getPropInt(key, 0) > 0) {
                    candidates.add(instSdk);
                }
            }
            // Collections.sort is stable, so SDKs with equal values keep insertion order, with
            // login SDKs first; a missing property counts as 0.
            if (candidates.size() > 1) {
                Collections.sort(candidates, new Comparator<SdkBase>() {
                    @Override
                    public int compare(SdkBase lhs, SdkBase rhs) {
                        String key = decodeString(0,21,11139);
                        // Arguments are swapped to sort highest first: for lhs 2 and rhs 5,
                        // Integer.compare(5, 2) is positive, so lhs goes after rhs.
                        return Integer.compare(rhs.getPropInt(key, 0), lhs.getPropInt(key, 0));
                    }
                    private   String decodeString(int start,int end,int key){
        		    	char[] temp = new char[end-start];
        				for(int i=0;i<end-start;i++){
        			    	temp[i]=(char) (encodedStrings[i+start] ^ key);
        				}
        				return new String(temp);
        			}
                    private static short[] encodedStrings = {11215,11212,11204,11210,11213,11228,
                    		11219,11215,11222,11204,11210,11213,11228,11219,11217,11210,11212,
                    		11217,11210,11223,11226};
                });
            }
        }
        if (candidateIterator == null) {
            candidateIterator = candidates.iterator();
        }
        if (candidateIterator.hasNext()) {
            SdkBase instSdk = candidateIterator.next();
            // A failure while building or sending the request is only printed; the call still
            // returns true, so the next call moves on to the next SDK.
            try {
                JSONObject funcData = new JSONObject();
                funcData.putOpt(decodeString(21,29,8246), decodeString(29,40,6925));
                funcData.putOpt(decodeString(40,53,4683), extendId);
                instSdk.extendFunc(funcData.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        // Once the list is used up, this call returns false and clears the iterator, so the
        // following call starts from the highest-ranked SDK again.
        candidateIterator = null;
        return false;
    }
    /**
     * Builds a string by XOR-ing each short from start inclusive to end exclusive with key,
     * keeping the low 16 bits as a char.
     */
    private  static String decodeString(int start,int end,int key){
    	char[] temp = new char[end-start];
		for(int i=0;i<end-start;i++){
	    	temp[i]=(char) (encodedStrings[i+start] ^ key);
		}
		return new String(temp);
	}
 
}
