/*
 * Shows the agreement page during parent registration. onCreateView inflates the protocol layout,
 * then initializeComponent binds the title bar and fills the body from the fixed string that
 * getProtocolContent returns. The back image is the only view given a listener, and a click on it
 * pops the activity's fragment back stack. onResume and onPause bracket the visible period with
 * StatService page-start and page-end calls under one shared label, so the analytics tool records
 * time spent on this page.
 */
package com.prividor.edu.plat.main.fragment.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.work.fragment.HwFragment;
import com.prividor.edu.plat.R;

/**
 * Shows the user agreement and privacy policy during parent registration.
 */

public class ParentRegisterProtocolFragment extends HwFragment implements View.OnClickListener {

    /**
     * Assigned in initializeComponent, so both references stay null until onCreateView has run.
     */
    private TextView mTitleTextView;
    private ImageView mLeftImageView;

    /**
     * Takes no arguments and attaches no Bundle, because the page needs no input to render.
     */
    public static ParentRegisterProtocolFragment newInstance() {
        ParentRegisterProtocolFragment fragment = new ParentRegisterProtocolFragment();
        return fragment;
    }

    /**
     * Only forwards to the parent and adds no setup of its own.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This label must match the one in onPause exactly, since StatService pairs start and end
        // calls by page name to time the visit.
        StatService.onPageStart(getActivity(),"家长注册-查看协议");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the timing opened in onResume, so each pause and resume cycle counts as a
        // separate visit.
        StatService.onPageEnd(getActivity(),"家长注册-查看协议");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself, and passing true would add it twice.
        View root = inflater.inflate(R.layout.fragment_parentregister_protocol, container, false);
        initializeComponent(root);
        return root;
    }

    /**
     * findViewById returns null when the layout lacks one of these ids, which would make the
     * setText or setOnClickListener calls below throw.
     */
    private void initializeComponent(View view) {
        mTitleTextView = (TextView) view.findViewById(R.id.title_text);
        mLeftImageView = (ImageView) view.findViewById(R.id.left_image);
        TextView protTextView = (TextView) view.findViewById(R.id.protocol_text);

        // The title is set in code, so any text the layout gives this view is replaced.
        mTitleTextView.setText("用户协议及隐私政策");
        protTextView.setText(getProtocolContent());

        mLeftImageView.setOnClickListener(this);
    }

    /**
     * The view is not checked because the back image is the only view registered with this
     * listener.
     */
    @Override
    public void onClick(View view) {
        // popBackStack is asynchronous and removes the top back stack entry, and it does nothing
        // when the stack is empty.
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Returns one literal where leading spaces indent paragraphs and \n breaks lines, with blank
     * lines between some sections. Changing the terms means editing this string, because nothing
     * is loaded from resources.
     */
    private String getProtocolContent(){
        return "        远帆教育评价云平台(移动端)（以下简称“慧知行小学版”）是远帆科技信息有限公司提供的，在使用前，请务必认真阅读和理解《慧知行小学版许可使用协议》（以下简称《协议》）中规定的所有权利和限制。除非您接受本《协议》条款，否则您无权下载、安装或使用慧知行小学版及其相关服务。您一旦安装、复制、下载、访问或以其它方式使用慧知行小学版，将视为对本《协议》的接受，即表示您同意接受本《协议》各项条款的约束。如果您不同意本《协议》中的条款，请不要安装、复制或使用慧知行小学版。本《协议》是用户与远帆科技之间关于用户下载、安装、使用、复制的法律协议。\n" +
                "        一、总则\n" +
                "        1.1本《协议》双方为远帆科技与个人用户，本《协议》具有合同效力。\n" +
                "        1.2自您首次注册慧知行小学版及使用账号时起，本《协议》即在远帆科技和您之间产生法律效力。\n" +
                "        1.3远帆科技有权修改或重新制定本《协议》，并通过慧知行小学版以版本更新或升级形式对您进行告知。您在公告之日后使用慧知行小学版的行为视为接受远帆科技对《协议》的修改或重新制定。\n" +
                "        二、知识产权声明\n" +
                "        2.1慧知行小学版的一切版权、商标权、专利权、商业秘密等知识产权，均受中华人民共和国著作权法、商标法、专利法、反不正当竞争法和相应的国际条约以及其他知识产权法律法规的保护，除涉及第三方授权的软件或技术外，远帆科技享有上述知识产权。\n" +
                "        2.2未经远帆科技书面同意，您或其他任何用户不得为任何营利性或非营利性的目的利用、转让慧知行小学版使用权。\n" +
                "        2.3未经远帆科技书面同意，您或其他任何用户不得自行或委托他人对慧知行小学版进行反项工程、反向编译或反汇编。\n\n" +
                "        三、用户使用须知\n" +
                "        3.1慧知行小学版由远帆科技信息有限公司提供产品及技术支持。\n" +
                "        3.2所有应用功能：手机客户端是对基于Android（安卓）系统的手机、平板电脑(PAD)等设备（以下简称手机）进行数据加密及隐私保护管理的工具，包含安全数据的收发、浏览、管理和加密存储；安全通信录、私密个人信息的管理；安全浏览器的浏览、下载、书签管理和下载数据的加密存储；安全图片、安全视频、安全文件柜的浏览、管理、导入、导出和加密存储等功能。\n" +
                "        3.3 慧知行小学版的修改和升级：远帆科技保留随时为用户提供本软件的修改、升级版本的权利。由用户选择确定后，软件会进行升级更新，产生相应的数据流量费，由运营商收取。\n" +
                "        3.4慧知行小学版不含有任何旨在破坏用户计算机数据和获取用户隐私信息的恶意代码，不含有任何跟踪、监视用户计算机的功能代码，不会监控用户网上、网下的行为，不会收集用户使用其它软件、文档等个人信息，不会泄漏用户隐私。\n" +
                "        3.5  用户应在遵守法律及本协议的前提下使用慧知行小学版。用户无权实施包括但不限于下列行为：\n" +
                "        3.5.1不得删除或者改变慧知行小学版上的所有权利管理电子信息；\n" +
                "        3.5.2不得故意避开或者破坏著作权人为保护慧知行小学版著作权而采取的技术措施；\n" +
                "        3.5.3 用户不得利用慧知行小学版误导、欺骗他人；\n" +
                "        3.5.4违反国家规定，对计算机信息系统功能进行删除、修改、增加、干扰，造成计算机信息系统不能正常运行；\n" +
                "        3.5.5未经允许，进入计算机信息网络或者使用计算机信息网络资源；\n" +
                "        3.5.6未经允许，对计算机信息网络功能进行删除、修改或者增加的；\n" +
                "        3.5.7未经允许，对计算机信息网络中存储、处理或者传输的数据和应用程序进行删除、修改或者增加；\n" +
                "        3.5.8 破坏慧知行小学版系统的正常运行，故意传播计算机病毒等破坏性程序；\n" +
                "        3.5.9 其他任何危害计算机信息网络安全的。\n\n" +
                "        四、免责与责任限制\n" +
                "        4.1慧知行小学版经过详细的测试，但不能保证与所有的软硬件系统完全兼容，不能保证慧知行小学版完全没有错误。如果出现不兼容及软件错误的情况，用户可拨打技术支持电话将情况报告给我们的客服，获得技术支持。如果无法解决兼容性问题，用户可以删除慧知行小学版客户端软件。\n" +
                "        4.2在适用法律允许的最大范围内，对因使用或不能使用慧知行小学版所产生的损害及风险，包括但不限于直接或间接的个人损害、商业赢利的丧失、贸易中断、商业信息的丢失或任何其它经济损失，远帆科技不承担任何责任。\n" +
                "        4.3对于因慧知行小学版或互联网网络故障、计算机故障或病毒、信息损坏或丢失、计算机系统问题或其它任何不可抗力原因而产生损失，远帆科技不承担任何责任。\n" +
                "        五、 法律及争议解决\n" +
                "        5.1本协议适用中华人民共和国法律。\n" +
                "        5.2因本协议引起的或与本协议有关的任何争议，各方应友好协商解决；协商不成的，任何一方均可将有关争议提交至远帆科技或用户任何一方所在省市仲裁委员会并按照其届时有效的仲裁规则仲裁；仲裁裁决是终局的，对各方均有约束力。\n" +
                "        六、其他条款\n" +
                "        6.1如果本协议中的任何条款无论因何种原因完全或部分无效或不具有执行力，或违反任何适用的法律，则该条款被视为删除，但本协议的其余条款仍应有效并且有约束力。\n" +
                "        6.2 远帆科技信息有限公司在法律允许范围内对本协议拥有解释权与修改权。";
    }

}
