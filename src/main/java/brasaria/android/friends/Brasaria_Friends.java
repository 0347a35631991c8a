/*
 * Gives the game one shared object for its social requests: friend search, add and reply, pending
 * requests and their results, recommendations, score upload, leaderboards, nickname change and a
 * winning list. Each request method first checks that a context and a listener are present, and
 * returns after a log line if either is missing. It then hands the work to Brasaria_Friends_Util
 * with the player's palmId (two methods send something else) and an anonymous Listener. That
 * Listener turns ishave into Brasaria_FriendsSuc and isnothave into Brasaria_FriendsFal. palmId is
 * read from the user data in Brasaria_Entry_Model each time getInstance runs, so that data has to
 * be present before getInstance is called.
 */
package brasaria.android.friends;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.tools.android.logs.Logs;

/**
 * 社交模块
 */
public class Brasaria_Friends {
    /**
     * Set once, from the context given to the first getInstance call; contexts passed later are
     * ignored. Every request method returns early if it is null.
     */
    private Context mContext;
    /**
     * Static and shared by all requests. getInstance overwrites it when the user's return JSON
     * exists; otherwise the previous value stays, which is null at first.
     */
    private static String palmId;
    /**
     * volatile lets the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile Brasaria_Friends mBrasaria_Friends;

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private Brasaria_Friends(Context mContext) {
        this.mContext = mContext;
    }

    public static Brasaria_Friends getInstance(Context context) {
        // palmId is refreshed on every call, before the singleton check. Calling getInstance again
        // after the user data changes therefore updates the id used by all later requests. A
        // JSONException, such as a missing palmId key, is printed and leaves palmId unchanged.
        try {
            if (Brasaria_Entry_Model.getInstance().userInfo.getUserReturnJson() != null) {
                palmId = Brasaria_Entry_Model.getInstance().userInfo.getUserReturnJson().getString("palmId");
            }
            Logs.i("info", "palmId=" + palmId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Double-checked locking: the outer test skips the lock once the object exists, and the
        // inner test stops two threads from each building one.
        if (mBrasaria_Friends == null) {
            synchronized (Brasaria_Friends.class) {
                if (mBrasaria_Friends == null) {
                    mBrasaria_Friends = new Brasaria_Friends(context);
                }
            }
        }
        return mBrasaria_Friends;
    }

    /* *
     * 搜索好友接口
     *
     */
    public void Brasaria_FriendLookUp(final BrasariaFriendsListener friendsListener, String searchPalmId) {
        if (mContext == null) {
            Logs.i("info", " mContext is null!");
            return;
        }
        if (friendsListener == null) {
            Logs.i("info", "friendsListener is null!");
            return;
        }
        // TextUtils.isEmpty rejects both null and an empty id. Like the checks above, this returns
        // without calling the listener, so the caller gets no callback at all.
        if (TextUtils.isEmpty(searchPalmId)) {
            Logs.i("info", "friendsListener is searchPalmId!");
            return;
        }
        // palmId identifies the player who searches and searchPalmId the player searched for. The
        // util's reply is converted by the Listener below.
        Brasaria_Friends_Util.getInstance(mContext).getFriendData(new Brasaria_Friends_Util.Listener() {
            @Override
            public void isnothave(JSONObject str) {
                // A failure reply is passed on as its JSON text, and a missing reply as null.
                // Every method here handles isnothave the same way.
                if (str != null) {
                    friendsListener.Brasaria_FriendsFal(str.toString());
                } else {
                    friendsListener.Brasaria_FriendsFal(null);
                }
            }

            @Override
            public void ishave(JSONObject str) {
                try {
                    if (str != null) {
                        // Only the users field is handed back as a string. A reply without it is
                        // reported through Brasaria_FriendsFal with null.
                        friendsListener.Brasaria_FriendsSuc(str.getString("users"));
                    } else {
                        friendsListener.Brasaria_FriendsSuc(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    friendsListener.Brasaria_FriendsFal(null);
                }
            }

        }, palmId, searchPalmId);
    }

    /* *
     * 添加好友接口
     *
     */
    public void Brasaria_FriendsAdd(final BrasariaFriendsListener friendsListener, String friendPalmId) {
        if (mContext == null) {
            Logs.i("info", " mContext is null!");
            return;
        }
        if (friendsListener == null) {
            Logs.i("info", "friendsListener is null!");
            return;
        }
        // A null or empty friendPalmId ends the call with no callback.
        if (TextUtils.isEmpty(friendPalmId)) {
            Logs.i("info", "friendsListener is friendPalmId!");
            return;
        }
        Brasaria_Friends_Util.getInstance(mContext).getaddFriend(new Brasaria_Friends_Util.Listener() {
            @Override
            public void isnothave(JSONObject str) {
                if (str != null) {
                    friendsListener.Brasaria_FriendsFal(str.toString());
                } else {
                    friendsListener.Brasaria_FriendsFal(null);
                }
            }

            @Override
            public void ishave(JSONObject str) {
                // The whole reply is returned as text. A null reply makes toString throw inside
                // the try, so it is reported as Brasaria_FriendsFal(null).
                try {
                    friendsListener.Brasaria_FriendsSuc(str.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    friendsListener.Brasaria_FriendsFal(null);
                }
            }

        }, palmId, friendPalmId);
    }

    /* *
     * 获取好友请求接口
     *
     */
    public void Brasaria_FriendsAddInfo(final BrasariaFriendsListener friendsListener) {
        if (mContext == null) {
            Logs.i("info", " mContext is null!");
            return;
        }
        if (friendsListener == null) {
            Logs.i("info", "friendsListener is null!");
            return;
        }
        Brasaria_Friends_Util.getInstance(mContext).getAddFriendinfo(new Brasaria_Friends_Util.Listener() {
            @Override
            public void isnothave(JSONObject str) {
                if (str != null) {
                    friendsListener.Brasaria_FriendsFal(str.toString());
                } else {
                    friendsListener.Brasaria_FriendsFal(null);
                }
            }

            @Override
            public void ishave(JSONObject str) {
                try {
                    // Only the messages field is returned. If the reply has no such key, getString
                    // throws JSONException and the game gets Brasaria_FriendsFal(null).
                    friendsListener.Brasaria_FriendsSuc(str.getString("messages"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    friendsListener.Brasaria_FriendsFal(null);
                }
            }

        }, palmId);
    }

    /* *
     * 回复好友请求接口
     *
     */
    public void Brasaria_ReplyAddFriends(final BrasariaFriendsListener friendsListener, String friendPalmId, boolean agree) {
        if (mContext == null) {
            Logs.i("info", " mContext is null!");
            return;
        }
        if (friendsListener == null) {
            Logs.i("info", "friendsListener is null!");
            return;
        }
        // Unlike the search and add calls, friendPalmId is not checked here, and agree is passed
        // through to the util unchanged.
        Brasaria_Friends_Util.getInstance(mContext).getReplyAddFriend(new Brasaria_Friends_Util.Listener() {
            @Override
            public void isnothave(JSONObject str) {
                if (str != null) {
                    friendsListener.Brasaria_FriendsFal(str.toString());
                } else {
                    friendsListener.Brasaria_FriendsFal(null);
                }
            }

            @Override
            public void ishave(JSONObject str) {
                try {
                    friendsListener.Brasaria_FriendsSuc(str.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    friendsListener.Brasaria_FriendsFal(null);
                }
            }
        }, palmId, friendPalmId, agree);
    }


    /* *
     * 获取好友请求回复结果接口
     *
     */
    public void Brasaria_FriendsAddResult(final BrasariaFriendsListener friendsListener) {
        if (mContext == null) {
            Logs.i("info", " mContext is null!");
            return;
        }
        if (friendsListener == null) {
            Logs.i("info", "friendsListener is null!");
            return;
        }
        Brasaria_Friends_Util.getInstance(mContext).getReplyResult(new Brasaria_Friends_Util.Listener() {
            @Override
            public void isnothave(JSONObject str) {
                if (str != null) {
                    friendsListener.Brasaria_FriendsFal(str.toString());
                } else {
                    friendsListener.Brasaria_FriendsFal(null);
                }
            }

            @Override
            public void ishave(JSONObject str) {
                try {
                    // Returns the callResults field. The broad catch covers both a missing key and
                    // a null reply, each ending in Brasaria_FriendsFal(null).
                    friendsListener.Brasaria_FriendsSuc(str.getString("callResults"));
                } catch (Exception e) {
                    e.printStackTrace();
                    friendsListener.Brasaria_FriendsFal(null);
                }
            }

        }, palmId);
    }

    /* *
     * 好友推荐接口
     *
     */
    public void Brasaria_FriendsRecommended(final BrasariaFriendsListener friendsListener) {

        if (mContext == null) {
            Logs.i("info", " mContext is null!");
            return;
        }
        if (friendsListener == null) {
            Logs.i("info", "friendsListener is null!");
            return;
        }
        Brasaria_Friends_Util.getInstance(mContext).friendRecommended(new Brasaria_Friends_Util.Listener() {
            @Override
            public void isnothave(JSONObject str) {
                if (str != null) {
                    friendsListener.Brasaria_FriendsFal(str.toString());
                } else {
                    friendsListener.Brasaria_FriendsFal(null);
                }
            }

            @Override
            public void ishave(JSONObject str) {
                try {
                    // Returns the users field. A missing key or a null reply both end in
                    // Brasaria_FriendsFal(null).
                    friendsListener.Brasaria_FriendsSuc(str.getString("users"));
                } catch (Exception e) {
                    e.printStackTrace();
                    friendsListener.Brasaria_FriendsFal(null);
                }
            }
        }, palmId);
    }

    /* *
     * 上传得分接口
     *
     */
    public void Brasaria_FriendsUploadScore(final BrasariaFriendsListener friendsListener, String score, String extraInfo) {
        if (mContext == null) {
            Logs.i("info", " mContext is null!");
            return;
        }
        if (friendsListener == null) {
            Logs.i("info", "friendsListener is null!");
            return;
        }
        // score and extraInfo go to the util as given, with no check for empty values. On success
        // the whole reply comes back as text.
        Brasaria_Friends_Util.getInstance(mContext).uploadscore(new Brasaria_Friends_Util.Listener() {
            @Override
            public void isnothave(JSONObject str) {
                if (str != null) {
                    friendsListener.Brasaria_FriendsFal(str.toString());
                } else {
                    friendsListener.Brasaria_FriendsFal(null);
                }
            }

            @Override
            public void ishave(JSONObject str) {
                try {
                    friendsListener.Brasaria_FriendsSuc(str.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    friendsListener.Brasaria_FriendsFal(null);
                }
            }
        }, palmId, score, extraInfo);
    }

    /* *
     * 全球排行榜接口
     *
     */
    public void Brasaria_FriendsALLRankList(final BrasariaFriendsListener friendsListener, String extra) {
        if (mContext == null) {
            Logs.i("info", " mContext is null!");
            return;
        }
        if (friendsListener == null) {
            Logs.i("info", "friendsListener is null!");
            return;
        }
        Brasaria_Friends_Util.Listener listener = new Brasaria_Friends_Util.Listener() {
            @Override
            public void ishave(JSONObject str) {
                try {
                    // The global list is read from the users field, while the friend list further
                    // down comes from friends. extra is passed to the util unchanged.
                    String users = str.getString("users");
                    friendsListener.Brasaria_FriendsSuc(users);
                } catch (JSONException e) {
                    e.printStackTrace();
                    friendsListener.Brasaria_FriendsFal(null);
                }
            }

            @Override
            public void isnothave(JSONObject str) {
                if (str != null) {
                    friendsListener.Brasaria_FriendsFal(str.toString());
                } else {
                    friendsListener.Brasaria_FriendsFal(null);
                }
            }
        };
        Brasaria_Friends_Util.getInstance(mContext).getALLRankListData(listener, palmId, extra);
    }

    /* *
     * 好友排行榜接口
     *
     */
    public void Brasaria_FriendsRankList(final BrasariaFriendsListener friendsListener) {
        if (mContext == null) {
            Logs.i("info", " mContext is null!");
            return;
        }
        if (friendsListener == null) {
            Logs.i("info", "friendsListener is null!");
            return;
        }
        Brasaria_Friends_Util.Listener listener = new Brasaria_Friends_Util.Listener() {
            @Override
            public void ishave(JSONObject str) {
                try {
                    String friends = str.getString("friends");
                    friendsListener.Brasaria_FriendsSuc(friends);
                } catch (JSONException e) {
                    e.printStackTrace();
                    friendsListener.Brasaria_FriendsFal(null);
                }
            }

            @Override
            public void isnothave(JSONObject str) {
                if (str != null) {
                    friendsListener.Brasaria_FriendsFal(str.toString());
                } else {
                    friendsListener.Brasaria_FriendsFal(null);
                }
            }
        };
        Brasaria_Friends_Util.getInstance(mContext).getFriendsRankListData(listener, palmId);
    }

    /* *
     * 更新用户的昵称接口
     *
     */
    public void Brasaria_FriendsUpdateNickName(final BrasariaFriendsListener friendsListener, String nickName) {
        if (mContext == null) {
            Logs.i("info", " mContext is null!");
            return;
        }
        if (friendsListener == null) {
            Logs.i("info", "friendsListener is null!");
            return;
        }
        // Identifies the user by the login token from Brasaria_Entry_Model instead of by palmId.
        // The token is read at the moment of the call.
        Brasaria_Friends_Util.getInstance(mContext).updateNickName(new Brasaria_Friends_Util.Listener() {
            @Override
            public void isnothave(JSONObject str) {
                if (str != null) {
                    friendsListener.Brasaria_FriendsFal(str.toString());
                } else {
                    friendsListener.Brasaria_FriendsFal(null);
                }
            }

            @Override
            public void ishave(JSONObject str) {
                // Unlike the other success handlers, a null reply is passed on as a null success
                // rather than as a failure.
                if (str != null) {
                    friendsListener.Brasaria_FriendsSuc(str.toString());
                } else {
                    friendsListener.Brasaria_FriendsSuc(null);
                }
            }
        }, Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), nickName);
    }


    /**
     * 获奖列表接口
     */
    public void Brasaria_FriendsWinningList(final BrasariaFriendsListener friendsListener, String extra) {
        if (mContext == null) {
            Logs.i("info", " mContext is null!");
            return;
        }
        if (friendsListener == null) {
            Logs.i("info", "friendsListener is null!");
            return;
        }
        // Only extra is sent, with no user id attached to this request. The result is the users
        // field of the reply.
        Brasaria_Friends_Util.getInstance(mContext).gethuojiang(new Brasaria_Friends_Util.Listener() {
            @Override
            public void ishave(JSONObject str) {
                try {
                    String string = str.getString("users");
                    friendsListener.Brasaria_FriendsSuc(string);
                } catch (JSONException e) {
                    e.printStackTrace();
                    friendsListener.Brasaria_FriendsFal(null);
                }
            }

            @Override
            public void isnothave(JSONObject str) {
                if (str != null) {
                    friendsListener.Brasaria_FriendsFal(str.toString());
                } else {
                    friendsListener.Brasaria_FriendsFal(null);
                }
            }
        }, extra);
    }

    /**
     * Brasaria_FriendsSuc receives one field of the reply as a string, the whole reply, or null,
     * depending on the method. Brasaria_FriendsFal receives the whole failure reply as text, or
     * null.
     */
    public interface BrasariaFriendsListener {
        public void Brasaria_FriendsSuc(String info);

        public void Brasaria_FriendsFal(String info);
    }
}
