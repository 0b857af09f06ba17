package com.solrebex.stubserver;

/**
 * Part of the stand-in of the app's server (StubServer): follow relations (UserApi). Follow and
 * unfollow answer the followed account's number of fans; the status is how the caller stands to
 * the account (State.followStatus).
 */
class FollowEndpoints {
    private final State state;

    FollowEndpoints(State state) {
        this.state = state;
    }

    /** follow/add */
    Object follow(Call call) {
        Account account = state.account(call);
        if (account.id == call.user.id) {
            throw new Refusal(400, "不能关注自己");
        }
        state.related(state.follows, call.user.id).add(account.id);
        return state.userSeenBy(account, call.user).fans;
    }

    /** follow/cancel */
    Object unfollow(Call call) {
        Account account = state.account(call);
        state.related(state.follows, call.user.id).remove(account.id);
        return state.userSeenBy(account, call.user).fans;
    }

    /** follow/status */
    Object status(Call call) {
        return state.followStatus(call.user, state.account(call).id);
    }
}
