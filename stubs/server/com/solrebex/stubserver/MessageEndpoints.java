package com.solrebex.stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Part of the stand-in of the app's server (StubServer): messages between the service and its users
 * (UserApi): the notifications to the caller, newest first, a page of them under "data", and the
 * feedback users send.
 */
class MessageEndpoints {
    private final State state;

    MessageEndpoints(State state) {
        this.state = state;
    }

    /** notify/list */
    Object notifications(Call call) {
        List<State.Notice> notices = state.notifications.stream().filter(n -> n.userId == call.user.id)
                .collect(Collectors.toCollection(ArrayList::new));
        Collections.reverse(notices);
        return Map.of("data", call.page(notices));
    }

    /** feedback: its content, and a contact that may be empty; from anybody. */
    Object feedback(Call call) {
        State.Feedback feedback = new State.Feedback();
        feedback.content = call.required("content").trim();
        if (feedback.content.isEmpty()) {
            throw new Refusal(400, "反馈内容不能为空");
        }
        feedback.contact = call.param("contact");
        feedback.userId = call.user == null ? 0 : call.user.id;
        state.feedbacks.add(feedback);
        return StubServer.NOTHING;
    }
}
