/*
 * Turns result IQ replies into app objects: the group list into Room entries, the roster into
 * P2PChatter entries with online state, and a random user search into a list of online chatters.
 * Each parser reads one list from iq.getResult(). Each returns an empty map or list when the IQ
 * type is anything other than "result".
 */
package com.lorlalia.circe.utils;

import com.lorlalia.circe.Global;
import com.lorlalia.circe.Room;
import com.lorlalia.circe.data.P2PChatter;
import com.lorlalia.circe.jspp.IQ;
import com.lorlalia.utils.Maps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IQUtils {

    public static Map parseGroupList(IQ iq){
        Map groups = Maps.newHashMap();
        if("result".equals(iq.getType())){
            List<Map> _groups = (List<Map>)iq.getResult().get("groups") ;
            for(Map group : _groups){
                // A Room is built for each jid in Global.rooms and keyed by that jid, taking
                // domain, name, icon, host and port from the group map; port must be an Integer or
                // the cast throws.
                for(String jid :(List<String>)Global.rooms){
                    Room room = new Room();
                    room.setId(jid);
                    room.setDomain((String)group.get("id"));
                    room.setName((String)group.get("name"));
                    room.setIcon((String)group.get("icon"));
                    room.setHost((String)group.get("host"));
                    room.setPort((Integer)group.get("port"));
                    groups.put(room.getId(),room);
                }
            }
        }
        return groups;
    }


    public static Map parseRoster(IQ iq,Map sids){
        Map rosters = Maps.newHashMap();
        if("result".equals(iq.getType())){
            List<Map> _rosters = (List<Map>)iq.getResult().get("roster");
            // A result without a roster list yields an empty map instead of failing.
            if(_rosters == null) return rosters;
            for(Map item : _rosters){
                P2PChatter chatter = new P2PChatter();
                chatter.setId((String)item.get("id"));
                chatter.setNickname((String)item.get("nickname"));
                chatter.setIcon((String)item.get("icon"));
                // sids maps a chatter id to a session id, and presence in it marks the chatter
                // online. For example, sids {"u1":"s9"} makes u1 online with sid s9, and every
                // other roster id offline.
                if(sids.containsKey(chatter.getId())){
                    chatter.setOnline(true);
                    chatter.setSid((String)sids.get(chatter.getId()));
                }else{
                    chatter.setOnline(false);
                }
                // A repeated id replaces the earlier entry.
                rosters.put(chatter.getId(),chatter);
            }
        }
        return rosters;
    }


    public static List parseUserFindRandomOnline(IQ iq){
        List users = new ArrayList();
        if("result".equals(iq.getType())){
            List<Map> _users = (List<Map>)iq.getResult().get("users");
            for(Map user : _users){
                P2PChatter chatter = new P2PChatter();
                chatter.setId((String)user.get("id"));
                chatter.setNickname((String)user.get("nickname"));
                chatter.setIcon((String)user.get("icon"));
                // Every user from this query is marked online without consulting any session map.
                chatter.setOnline(true);
                users.add(chatter);
            }
        }
        return users;
    }



}
