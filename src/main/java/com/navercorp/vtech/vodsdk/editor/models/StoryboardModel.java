package com.navercorp.vtech.vodsdk.editor.models;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.navercorp.vtech.vodsdk.editor.annotations.Unique;
import com.navercorp.vtech.vodsdk.editor.deserializer.ClipTransitionDeserializer;
import com.navercorp.vtech.vodsdk.editor.deserializer.CropFilterDeserializer;
import com.navercorp.vtech.vodsdk.editor.deserializer.InterpolatorDeserializer;
import com.navercorp.vtech.vodsdk.editor.deserializer.TimelineClipDeserializer;
import com.navercorp.vtech.vodsdk.editor.deserializer.TimelineDeserializer;
import com.navercorp.vtech.vodsdk.editor.deserializer.UserObjectDeserializer;
import com.navercorp.vtech.vodsdk.editor.models.clips.TimelineClipBaseModel;
import com.navercorp.vtech.vodsdk.editor.models.clips.clipFilter.CropFilterBaseModel;
import com.navercorp.vtech.vodsdk.editor.models.clips.interpolator.InterpolatorBaseModel;
import com.navercorp.vtech.vodsdk.editor.models.clips.transition.ClipTransitionBaseModel;
import com.navercorp.vtech.vodsdk.editor.models.timelines.InstantPreviewTimelineModel;
import com.navercorp.vtech.vodsdk.editor.models.timelines.TimelineBaseModel;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 스토리 보드 모델.
 *
 * 스토리 보드 모델은 Json 으로 치환된 상태에서 공유될수 있으며, 각 필드별 Annotation 에 의해 분류됩니다.
 * 이 스토리 보드 모델 내의 모든 모델들은 Gson 라이브러리에 의해 Serialize, DeSerialize 됩니다.
 *
 * 이 모델의 종속관계 입니다.
 * Timelines (TimelineBaseModel)
 *    -> TimelineClip(TimelineClipBaseModel)
 * EncodingModel
 * BGMAudioModel
 * MovieModel
 */
public class StoryboardModel extends BaseModel {

    /**
     * 타임라인 모델들, 혹은 사용자가 정의한 타임라인 모델은 여기에 적용됩니다.
     * 온전한 Json serialize 요소로 취급됩니다.
     */
    @Expose
    @SerializedName("Timelines")
    private List<TimelineBaseModel> mTimelines = new LinkedList<TimelineBaseModel>();

    @Expose
    @SerializedName("EncodingModel")
    private EncodingModel mEncodingModel = new EncodingModel();

    @Expose
    @SerializedName("BGMAudioModel")
    private BGMAudioModel mBGMAudioModel = new BGMAudioModel();

    /**
     * 스토리보드의 이름.
     * 온전한 Json serialize 요소로 취급됩니다.
     */
    @Expose
    @SerializedName("Name")
    private String mName;


    /**
     * 무비 관련 액션을 포함한 설정값
     * 영상출력시 필요한 설정값, 재생시 필요한 설정값들이 들어있습니다.
     * 온전한 Json serialize 요소로 취급됩니다.
     */
    @Expose
    @SerializedName("MovieModel")
    private MovieModel mMovieModel = new MovieModel();

    /**
     * 인스턴트 프리뷰 모델.
     * encoding model 을 거치지 않고, Timeline 형태로 디코딩 대상을 담기 위한 타임라인 객체입니다.
     */
    @Expose(serialize = false, deserialize = false)
    private InstantPreviewTimelineModel mInstantPreviewTimelineModel = new InstantPreviewTimelineModel();

    public static void addUserObjectDeserializeType(Class type) {
        mUserObjectDeserializer.addUserObjectType(type);
    }
    public static void addUserObjectDeserializeType(String className, Class type) {
        mUserObjectDeserializer.addUserObjectType(className, type);
    }

    /**
     * Custom deserializers are registered after the built-in ones. In Gson a later registration
     * for the same type replaces the earlier one, so a custom entry can override a built-in type.
     */
    private static GsonBuilder _createGsonBuilder() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(TimelineBaseModel.class, new TimelineDeserializer())
                .registerTypeAdapter(TimelineClipBaseModel.class, new TimelineClipDeserializer())
                .registerTypeAdapter(CropFilterBaseModel.class, new CropFilterDeserializer())
                .registerTypeAdapter(ClipTransitionBaseModel.class, new ClipTransitionDeserializer())
                .registerTypeAdapter(InterpolatorBaseModel.class, new InterpolatorDeserializer())
                .registerTypeAdapter(UserObjectBaseModel.class, mUserObjectDeserializer);

        for (Map.Entry<Class, JsonDeserializer> entry : mUserCustomTypeDeserializer.entrySet()) {
            builder.registerTypeAdapter(entry.getKey(), entry.getValue());
        }
        return builder;
    }
    final private <T extends TimelineBaseModel> void _updateTimelineChildProperties(T _tline) {
        for (int i = 0; i < _tline.getTimelineClipSize(); i++) {
            TimelineClipBaseModel clip = _tline.getSortedTimelineClip(i);
            clip.onPropertyChanged();
        }

        _tline.onModelPropertyChanged();
    }

    /**
     * 이 모델 객체를 Json String 으로 작성합니다.
     * @return 해당 모델 객체에 대한 JsonString.
     */
    public String serializeStoryboard() {
        String jsonStr = new GsonBuilder()
                .setPrettyPrinting()
                .excludeFieldsWithoutExposeAnnotation()
                .create()
                .toJson(this);

        return jsonStr;
    }

    public void serializeStoryboard(Writer w) throws IOException {
        new GsonBuilder()
                .setPrettyPrinting()
                .excludeFieldsWithoutExposeAnnotation()
                .create()
                .toJson(this, w);
    }




    public static  StoryboardModel deserializeStoryboard(String jsonStr) {
        GsonBuilder builder = _createGsonBuilder();
        StoryboardModel model =   builder
                .excludeFieldsWithoutExposeAnnotation()
                .create()
                .fromJson(jsonStr, InternalStoryboardModel.class);


        return model;
    }
    public static  StoryboardModel deserializeStoryboard(Reader r) {
        GsonBuilder builder = _createGsonBuilder();
        StoryboardModel model =   builder
                .setPrettyPrinting()
                .excludeFieldsWithoutExposeAnnotation()
                .create()
                .fromJson(r, InternalStoryboardModel.class);
        return model;
    }



    /**
     * Static and shared by every storyboard: registrations stay in effect for all later
     * deserializeStoryboard calls in the process.
     */
    @Expose(serialize = false, deserialize = false)
    private static transient HashMap<Class, JsonDeserializer> mUserCustomTypeDeserializer = new HashMap<Class, JsonDeserializer>();
    @Expose(serialize = false, deserialize = false)
    private static transient UserObjectDeserializer mUserObjectDeserializer = new UserObjectDeserializer();
    public static void addUserCustomTypeDeserializer(Class classType, JsonDeserializer deserializer) {
        mUserCustomTypeDeserializer.put(classType, deserializer);

    }
    public static void removeUserCustomTypeDeserializer(Class classType) {
        mUserCustomTypeDeserializer.remove(classType);
    }




    /**
     * 실제 comsumer 가 생성하겠다는 스토리보드 오브젝트를 만들기위한 빌드 클래스.
     */
    public static class Builder {
        public StoryboardModel build() {
            return new InternalStoryboardModel();
        }
    }
    // 패키지 외부에서는 Builder 를 통해 생성합니다.
    StoryboardModel() {
    }

    StoryboardModel _cloneStoryboard(boolean isRegenerateImmutableUUID, boolean updateObjectCloned) throws IOException, ClassNotFoundException {
        byte[] bytes = convertToBytes(this);
        Object o = convertFromBytes(bytes);
        StoryboardModel cloned = (StoryboardModel) o;

        // The instant preview timeline is included, so every copied timeline gets postClone.
        List<TimelineBaseModel> all = cloned.getTimelinesAll(true);
        for (TimelineBaseModel tm : all) {
            tm.postClone(isRegenerateImmutableUUID, updateObjectCloned);
        }

        // regenerate
        if (isRegenerateImmutableUUID) {
            cloned.generateImmutableUUID(true);
        } else if (updateObjectCloned) {
            cloned.onObjectCloned();
        }

        return cloned;
    }
    public StoryboardModel cloneStoryboard(boolean isRegenerateImmutableUUID) throws IOException, ClassNotFoundException {
            return _cloneStoryboard(isRegenerateImmutableUUID, true);
    }
    public StoryboardModel cloneStoryboard() throws IOException, ClassNotFoundException {
        return  cloneStoryboard(false);
    }

    public InstantPreviewTimelineModel getInstantPreviewTimelineModel() {
        return mInstantPreviewTimelineModel;
    }

    /**
     * 타임라인을 추가합니다.
     * @param timelineModel BaseTimelineModel 클래스를 상속받은 타임라인 객체.
     */
    public <T extends TimelineBaseModel > void addTimeline(T timelineModel)  throws IllegalArgumentException {
        // Unique is checked against the exact runtime class; a subclass of a unique timeline type
        // counts as a different type.
        if (timelineModel.getClass().getAnnotation(Unique.class) != null) {
            if (getTimelineFirstOrDefault(timelineModel.getClass()) != null) {
                throw new IllegalArgumentException("This unique type of object has already been added to the list.");
            }
        }

        if (mTimelines.contains(timelineModel)) {
            throw new IllegalArgumentException("this object has already been added to the list.");
        }

        // Both checks run before the add, so a rejected timeline leaves the list unchanged. Each
        // clip is then flagged as changed, followed by the timeline itself.
        mTimelines.add(timelineModel);
        _updateTimelineChildProperties(timelineModel);
    }


    /**
     * 타임라인을 제거합니다.
     * @param timelineModel BaseTimelineModel 클래스를 상속받은 타임라인 객체.
     */
    public <T extends TimelineBaseModel > void removeTimeline(T timelineModel) {
        // Removing or clearing sends no change notification; removing an absent timeline does
        // nothing.
        mTimelines.remove(timelineModel);
    }

    /**
     * index 에 해당하는 타임라인을 얻습니다.
     * @param index 타임라인의 순서 index.
     * @return 해당하는 타임라인 객체.
     */
    public <T extends TimelineBaseModel > T getTimeline(int index) {
        // The cast is unchecked, so a wrong T fails with ClassCastException at the caller.
        // mTimelines is a LinkedList, so lookup by index walks the list.
        return (T)mTimelines.get(index);
    }

    /**
     * 타입으로 타임라인을 구합니다. 여러개면 첫번째 것.
     * @param timelineType  타임라인 타입 클래스 reference.
     * @return 해당 타임라인 아이템, 없는경우 null.
     */
    @Deprecated
    public <T extends TimelineBaseModel > T getTimeline(Class timelineType) {
        for (TimelineBaseModel  e : mTimelines) {
            if (e.getClass().equals(timelineType)) {
                return (T) e;
            }
        }
        return null;
    }

    /**
     * 타임라인 갯수를 반환합니다.
     * @return 타임라인 갯수.
     */
    public int getTimelineSize() {
        return mTimelines.size();
    }

    /**
     * 타입으로 타임라인을 구합니다. 여러개가 있으면 exception.
     * @param timelineType  타임라인 타입 클래스 reference.
     * @return 해당 타임라인 아이템, 없는경우 null.
     * @throws IllegalArgumentException 해당 타입의 타임라인이 여러개인 경우.
     */
    public <T extends TimelineBaseModel > T getTimelineSingleOrDefault(Class timelineType) throws IllegalArgumentException {
        T result = null;

        for (TimelineBaseModel  e : mTimelines) {
            if (e.getClass().equals(timelineType)) {
                // Throws on the second match, even though a first match was already found.
                if (result != null) {
                    throw new IllegalArgumentException("more than one element");
                }
                else {
                    result = (T)e;
                }
            }
        }
        return result;
    }

    /**
     * 타입으로 타임라인을 구합니다. 여러개면 첫번째 것.
     * @param timelineType  타임라인 타입 클래스 reference..
     * @return 해당 타임라인 아이템, 없는경우 null.
     */
    public <T extends TimelineBaseModel > T getTimelineFirstOrDefault(Class timelineType)  {
        for (TimelineBaseModel  e : mTimelines) {
            if (e.getClass().equals(timelineType)) {
                return (T) e;
            }
        }
        return null;
    }

    /**
     * 지정된 타입과 매칭되는 타임라인들을 얻습니다.
     * @param timelineType 타임라인 타입 클래스 reference.
     * @return 매치되는 타임라인을 담은 list, 없는경우 null.
     */
    public <T extends TimelineBaseModel > List<T> getTimelines(Class timelineType) throws IllegalArgumentException {
        // Returns null, not an empty list, when nothing matches. Only the exact class matches, not
        // subclasses.
        List<T> result = null;

        for (TimelineBaseModel  e : mTimelines) {
            if (e.getClass().equals(timelineType)) {
                if (result == null) {
                    result = new ArrayList<T>();
                }
                result.add((T)e);
            }
        }
        return result;
    }

    public <T extends TimelineBaseModel > List<T> getTimelinesAll(boolean isFetchInstantPreviewTimeline) {
        List<T> list = new ArrayList<T>();

        // When requested, the instant preview timeline is always at index 0. The returned list is
        // a new list, but it shares the timeline objects.
        if (isFetchInstantPreviewTimeline == true) {
            list.add((T)mInstantPreviewTimelineModel);
        }
        list.addAll((List<T>)mTimelines);

        return list;
    }



    /**
     * 모든 타임라인을 지웁니다.
     */
    public void clearTimelines() {
        mTimelines.clear();
    }


    /**
     * 본 객체에 대한 이름 문자열을 얻습니다.
     * @return 본 객체 이름 문자열.
     */
    public String getName() {
        return mName;
    }

    /**
     * 본 객체에 대한 이름 문자열을 설정합니다.
     * @param name 본 객체 이름 문자열.
     */
    public void setName(String name) {
        this.mName = name;
    }

    public EncodingModel getEncodingModel() {
        return mEncodingModel;
    }

    public void setEncodingModel(EncodingModel mEncodingModel) {
        this.mEncodingModel = mEncodingModel;
    }

    @Override
    public String toString() {
        // Serializes the whole storyboard as pretty-printed JSON on every call.
        return serializeStoryboard();
    }
}
